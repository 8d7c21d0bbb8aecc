// Stand-in for the in-house SDK's view helpers: debounced clicks and app resources looked up by name.
package jp.tallevel.util

import android.os.SystemClock
import android.view.View
import jp.tallevel.core.MGReBaseApplication

fun View.setOnDebounceClickListener(listener: (View) -> Unit) {
    var last = Long.MIN_VALUE / 2
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500) {
            last = now
            listener(it)
        }
    }
}

/** The app's resource id of [name] and [type], 0 when it does not exist. */
fun appResId(name: String, type: String): Int =
    MGReBaseApplication.getAppContext().let { it.resources.getIdentifier(name, type, it.packageName) }

fun appBool(name: String): Boolean =
    appResId(name, "bool").let { it != 0 && MGReBaseApplication.getAppContext().resources.getBoolean(it) }
