// Stand-in for the in-house SDK's screen feature interfaces implemented by the main activity.
package jp.tallevel.core.ui.kotlin

interface CommonViewFeatureInterface {
    fun showProgress(show: Boolean)
    fun setHamburgerIcon(resId: Int)
}

interface StatusChangeListener {
    fun onStatusChanged()
}
