// Stand-in for the in-house SDK's service locators: the app's hooks for cassettes, membership and the web view.
package jp.tallevel.servicelocator

import android.content.Context
import android.content.Intent
import android.net.Uri
import jp.co.lanches.engagementanalytics.Event
import jp.tallevel.api.repository.tenant.AccountApiInterface
import jp.tallevel.cassette.core.CassetteBuilder
import jp.tallevel.cassette.core.LocalCassetteBuilder
import jp.tallevel.core.error.MGReError
import jp.tallevel.datamodel.Account
import jp.tallevel.datamodel.cassette.CassetteLink
import jp.tallevel.membership.ui.kotlin.MembershipContract
import jp.tallevel.membership.ui.kotlin.customviews.MembershipLoginViewClickListener
import jp.tallevel.membership.ui.kotlin.customviews.MembershipViewInterface
import jp.tallevel.webview.MGReWebViewListener
import jp.tallevel.webview.ui.MGReWebViewActivity

interface CassetteServiceLocator {
    fun cassetteBuilder(): CassetteBuilder
    fun localCassetteBuilder(): LocalCassetteBuilder

    /** Opens the link's URL: http(s) in the web view, anything else as a deep link into this app. */
    fun transit(context: Context, link: CassetteLink): Boolean {
        val uri = link.url?.takeIf { it.isNotEmpty() }?.let(Uri::parse) ?: return false
        val intent = if (uri.scheme == "http" || uri.scheme == "https") MGReWebViewActivity.createIntent(uri)
        else Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
        return runCatching { context.startActivity(intent) }.isSuccess
    }

    fun sendCustomCassetteEvent(context: Context, link: CassetteLink, defaultEvent: Event)
}

interface MembershipServiceLocator {
    val membershipLayouts: List<Class<out MembershipViewInterface.ItemListener>>
    val accountService: AccountApiInterface
    fun onRequestSuccess(account: Account, view: MembershipContract.View)

    /** True when handled; false lets the membership screen show the error itself. */
    fun onRequestError(error: MGReError, view: MembershipContract.View): Boolean = false
    var membershipLoginClickListener: MembershipLoginViewClickListener?
}

interface WebViewServiceLocator {
    fun getAddOnMGReWebViewListeners(): List<MGReWebViewListener> = emptyList()
}
