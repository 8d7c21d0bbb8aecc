// Stand-in for the data-binding compiler's mapper: layout id -> hand-written binding class.
package jp.tallevel.app.databinding

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import jp.tallevel.app.R

class AppDataBinderMapper : DataBinderMapper() {
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.activity_main -> ActivityMainBinding(view)
            R.layout.account_connection -> AccountConnectionBinding(view)
            R.layout.fragment_startup_standard -> FragmentStartupStandardBinding(view)
            else -> null
        }

    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(localId: Int): String? = null
}

/** Base of the hand-written bindings: their layouts have no variables, so there is nothing to bind. */
abstract class SimpleDataBinding(root: View) : ViewDataBinding(null as DataBindingComponent?, root, 0) {
    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings(): Boolean = false

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
}
