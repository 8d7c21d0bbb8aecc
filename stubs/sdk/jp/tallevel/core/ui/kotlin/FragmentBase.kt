// Stand-in for the in-house SDK's FragmentBase: data-bound view, presenter, alert, analytics and keyboard helpers.
package jp.tallevel.core.ui.kotlin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import jp.co.lanches.engagementanalytics.Event
import jp.co.lanches.engagementanalytics.ScreenView
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.toolkit.widget.AlertDialogFragment

abstract class FragmentBase<V, P, B : ViewDataBinding> : Fragment() {
    abstract val viewResourceId: Int
    abstract fun createPresenter(): P

    val presenter: P by lazy { createPresenter() }

    private var bindingValue: B? = null
    val binding: B get() = bindingValue ?: error("binding is only available while the view exists")
    private var screen: ScreenView? = null

    open fun setupViews() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bindingValue = DataBindingUtil.inflate(inflater, viewResourceId, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        screen?.let { MGReBaseApplication.getGAManagerInterface().setScreen(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingValue = null
    }

    /** Records [screen]; it is sent now if the fragment is resumed, else when it resumes. */
    fun setScreen(screen: ScreenView) {
        this.screen = screen
        if (isResumed) MGReBaseApplication.getGAManagerInterface().setScreen(screen)
    }

    fun sendEvent(event: Event) = MGReBaseApplication.getGAManagerInterface().sendEvent(event)

    open fun showAlert(message: String) {
        if (isAdded) AlertDialogFragment.newInstance(message).showDialog(parentFragmentManager, null)
    }

    fun hideKeyboard(view: View): Boolean {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
