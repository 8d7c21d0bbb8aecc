// Stand-in for the in-house SDK's synchronization contract and the helper that reports its outcome.
package jp.tallevel.core.manager.synchronize

import jp.tallevel.core.error.MGReError

interface SynchronizeApiManagerInterface {
    fun synchronize()
    fun isAllowed(): Boolean
}

class SynchronizeHelper {
    // Nothing in this app waits for the outcome.
    fun completed(error: MGReError? = null) {}

    companion object {
        private val helper = SynchronizeHelper()
        fun get() = helper
    }
}
