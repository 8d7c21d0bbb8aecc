// Stand-in for the in-house SDK's synchronization contract and the helper that reports its outcome.
package jp.tallevel.core.manager.synchronize

import jp.tallevel.core.error.MGReError

interface SynchronizeApiManagerInterface {
    fun synchronize()
    fun isAllowed(): Boolean
}

class SynchronizeHelper {
    var isRunning = false
    var lastError: MGReError? = null
        private set
    private val callbacks = mutableListOf<(MGReError?) -> Unit>()

    fun completed(error: MGReError? = null) {
        isRunning = false
        lastError = error
        callbacks.toList().also { callbacks.clear() }.forEach { it(error) }
    }

    // Runs the callback once: now when no synchronization is running, else at the next completed().
    fun await(callback: (MGReError?) -> Unit) {
        if (isRunning) callbacks.add(callback) else callback(lastError)
    }

    companion object {
        private val helper = SynchronizeHelper()
        fun get() = helper
    }
}
