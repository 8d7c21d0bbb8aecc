package jp.tallevel.app.ui.membership

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import jp.tallevel.app.delegate.ActivityLocatorDelegate
import jp.tallevel.app.delegate.MembershipServiceLocatorDelegate
import jp.tallevel.core.manager.AccountManager
import jp.tallevel.datamodel.Account
import jp.tallevel.membership.ui.kotlin.customviews.MembershipViewInterface

/** The membership screen's login button, shown while nobody is logged in. */
class MembershipLoginView(context: Context) : AppCompatButton(context), MembershipViewInterface.ItemListener {
    init {
        text = "ログイン"
        setOnClickListener {
            MembershipServiceLocatorDelegate.membershipLoginClickListener?.onClickLogin()
                ?: context.startActivity(ActivityLocatorDelegate.accountConnectionIntent)
        }
        onAccountLoaded(null)
    }

    /** Shown only while nobody is logged in. */
    override fun onAccountLoaded(account: Account?) {
        visibility = if (AccountManager.isAuthorized()) View.GONE else View.VISIBLE
    }
}
