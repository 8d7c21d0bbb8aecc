// Stand-in for the in-house SDK's ProgressDialogFragment: a plain dialog shown while a page loads.
package jp.tallevel.core.ui.progress

import androidx.fragment.app.DialogFragment

class ProgressDialogFragment : DialogFragment() {
    companion object {
        fun newInstance() = ProgressDialogFragment()
    }
}
