// Stand-in for the in-house SDK's MGReViewUtils: the fragment manager behind a context.
package jp.tallevel.core.ui.util

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object MGReViewUtils {
    /** The FragmentActivity's manager behind [context], null when there is none or it is gone. */
    fun getFragmentManager(context: Context): FragmentManager? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is FragmentActivity) return if (c.isFinishing || c.supportFragmentManager.isDestroyed) null else c.supportFragmentManager
            c = c.baseContext
        }
        return null
    }
}
