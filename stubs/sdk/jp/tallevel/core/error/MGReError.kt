// Stand-in for the in-house SDK's error type.
package jp.tallevel.core.error

import jp.tallevel.core.error.api.MGReAPIErrorID

open class MGReError(open val id: MGReAPIErrorID?, open val message: String?) {
    override fun toString() = "${javaClass.simpleName}(id=$id, message=$message)"
}
