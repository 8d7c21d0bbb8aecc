// Stand-in for the in-house SDK's walk-through page fragment base and the activity contract it talks to.
package jp.tallevel.walkthrough.kotlin.ui

import androidx.databinding.ViewDataBinding
import jp.tallevel.core.ui.kotlin.FragmentBase

interface WalkThroughCoordinator {
    /** Opens the login screen and comes back to the walk-through. */
    fun launchLogin()

    /** Ends the walk-through and opens the main screen. */
    fun onPageFinished()
}

abstract class WalkThroughFragmentBase<V, P, B : ViewDataBinding> : FragmentBase<V, P, B>() {
    /** Called by the walk-through when the page's next button is pressed. */
    open fun onNextPage() {}

    /** Called by the walk-through when the page is shown. */
    open fun onPageStart() {}

    val coordinator: WalkThroughCoordinator? get() = activity as? WalkThroughCoordinator
}
