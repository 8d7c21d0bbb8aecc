// Stand-in for the in-house SDK's host of web view pages: load progress and navigation control.
package jp.tallevel.webview.ui.base

interface WebViewContainerInterface {
    fun setIndicatorProgress(newProgress: Int)
    fun setNavigationControllable(controllable: Boolean)
}
