package jp.tallevel.app.ui.dialog

import androidx.fragment.app.FragmentManager
import jp.tallevel.app.R
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.core.toolkit.widget.AlertDialogFragment

/** The server-maintenance notice; one at a time. */
object MaintenanceDialog {
    private const val TAG = "MaintenanceDialog"

    fun show(fm: FragmentManager, message: String?) {
        if (fm.findFragmentByTag(TAG) != null) return
        AlertDialogFragment.newInstance(message ?: ResourceUtils.getString(R.string.error_general)).also {
            it.isCancelable = false
            it.showDialog(fm, TAG)
        }
    }
}
