// Stand-in for the in-house SDK's coupon, item and store screens: a page naming the module.
package jp.tallevel.core.ui.kotlin

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class ModuleStandInFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            text = requireArguments().getString(KEY_NAME)
            gravity = Gravity.CENTER
        }

    companion object {
        private const val KEY_NAME = "module_name"

        fun newInstance(name: String) = ModuleStandInFragment().apply { arguments = Bundle().apply { putString(KEY_NAME, name) } }
    }
}
