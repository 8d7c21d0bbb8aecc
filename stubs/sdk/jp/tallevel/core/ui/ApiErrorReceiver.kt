// Stand-in for the in-house SDK's ApiErrorReceiver: how a screen shows API failures.
package jp.tallevel.core.ui

import jp.tallevel.core.RetryAction

interface ApiErrorReceiver {
    fun checkForceUpdate()
    fun showAlert(message: String)
    fun showMaintenanceAlert(message: String)
    fun showRestartApplicationAlert(message: String)
    fun showSnackbar(message: String, retry: RetryAction?)
}
