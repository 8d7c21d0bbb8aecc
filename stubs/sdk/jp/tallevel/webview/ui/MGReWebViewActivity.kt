// Stand-in for the in-house SDK's web view screen: add-on listeners may load the URL first; back goes back in history.
package jp.tallevel.webview.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import jp.co.lanches.engagementanalytics.ScreenView
import jp.tallevel.core.MGReBaseApplication

/**
 * Shows the intent's URL in a JavaScript-enabled WebView unless an add-on listener's
 * onWebViewInitialize returns true or saved state is restored; back walks WebView history before
 * finishing, and onResume passes any ScreenView extra to setScreen.
 */
class MGReWebViewActivity : AppCompatActivity() {
    lateinit var webView: WebView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
        }
        setContentView(webView)
        intent.getStringExtra(KEY_TITLE)?.let { title = it }
        onBackPressedDispatcher.addCallback(this) { if (!goBack()) finish() }
        val url = intent.dataString ?: return
        if (savedInstanceState != null && webView.restoreState(savedInstanceState) != null) return
        val listeners = MGReBaseApplication.getInstance().webViewServiceLocator.getAddOnMGReWebViewListeners()
        if (listeners.none { it.onWebViewInitialize(webView, url) }) webView.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        (intent.getSerializableExtra(KEY_SCREEN) as? ScreenView)?.let { MGReBaseApplication.getGAManagerInterface().setScreen(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    private fun goBack(): Boolean = webView.canGoBack().also { if (it) webView.goBack() }

    companion object {
        private const val KEY_TITLE = "mgre_web_title"
        private const val KEY_SCREEN = "mgre_web_screen"

        fun createIntent(uri: Uri, screenView: ScreenView? = null, title: String? = null): Intent =
            Intent(MGReBaseApplication.getAppContext(), MGReWebViewActivity::class.java)
                .setData(uri)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_SCREEN, screenView)
    }
}
