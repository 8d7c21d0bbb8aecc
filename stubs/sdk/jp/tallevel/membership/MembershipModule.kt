// Stand-in for the in-house SDK's MembershipModule: the membership tab, claiming URI host "membership".
package jp.tallevel.membership

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import jp.tallevel.core.TabModule
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.core.ui.util.UriModelListener
import jp.tallevel.core.ui.util.UriPageMoveListener
import jp.tallevel.membership.ui.kotlin.MembershipFragment
import jp.tallevel.util.appResId

abstract class MembershipModule : TabModule(), UriModelListener {
    override fun getRootFragment(): Fragment = MembershipFragment()

    override val targetUriId: Int get() = appResId("app_host_membership", "string")

    override fun getTargetDetailIntent(activity: Activity?, uriHostName: String?, resourceKey: String?): Intent? = null

    /** Selects this tab for host "membership". */
    override fun onTargetUri(uriPageMoveListener: UriPageMoveListener, hostName: String, uri: Uri): Boolean {
        if (hostName != HOST) return false
        uriPageMoveListener.moveUriEvent(null, uri.toString(), itemId, uri)
        return true
    }

    companion object {
        private const val HOST = "membership"

        /** "<app_scheme>://membership". */
        val urlScheme: String get() = "${ResourceUtils.getStringByName("app_scheme")}://$HOST"
    }
}
