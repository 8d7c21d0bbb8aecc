// Stand-in for the in-house SDK's ProgressDialogFragment: a dialog holding a spinning ProgressBar.
package jp.tallevel.core.ui.progress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

class ProgressDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(inflater.context)

    companion object {
        fun newInstance() = ProgressDialogFragment().apply { isCancelable = false }
    }
}
