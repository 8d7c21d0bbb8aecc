// Stand-in for the in-house SDK's Face settings: on when bool resource `use_face` is true.
package jp.tallevel.face

import jp.tallevel.util.appBool

object FaceUtils {
    val useFace: Boolean get() = appBool("use_face")
}
