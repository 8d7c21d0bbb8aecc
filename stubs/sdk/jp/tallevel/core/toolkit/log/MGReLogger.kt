// Stand-in for the in-house SDK's logger (android.util.Log, tag "MGRe").
package jp.tallevel.core.toolkit.log

import android.util.Log

object MGReLogger {
    private const val TAG = "MGRe"

    fun d(msg: String) { Log.d(TAG, msg) }
    fun d(format: String, vararg args: Any) { Log.d(TAG, String.format(format, *args)) }
    fun i(msg: String) { Log.i(TAG, msg) }
    fun w(msg: String) { Log.w(TAG, msg) }
    fun e(t: Throwable) { Log.e(TAG, t.message, t) }
}
