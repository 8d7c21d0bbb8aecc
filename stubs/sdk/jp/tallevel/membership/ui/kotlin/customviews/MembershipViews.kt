// Stand-in for the in-house SDK's membership screen parts: text rows showing fields of the loaded account.
package jp.tallevel.membership.ui.kotlin.customviews

import android.content.Context
import android.view.View
import android.widget.TextView
import jp.tallevel.datamodel.Account

interface MembershipViewInterface {
    /** A membership screen part; the screen creates it with a Context and reports each account load. */
    interface ItemListener {
        fun onAccountLoaded(account: Account?)
    }
}

interface MembershipLoginViewClickListener {
    fun onClickLogin()
}

/** Hidden until an account is loaded, then shows [label] of it. */
open class MembershipTextView(context: Context, private val label: (Account) -> String) :
    TextView(context), MembershipViewInterface.ItemListener {
    init {
        visibility = View.GONE
        setPadding(32, 16, 32, 16)
    }

    override fun onAccountLoaded(account: Account?) {
        visibility = if (account == null) View.GONE else View.VISIBLE
        text = account?.let(label)
    }
}

class MembershipCardContainerView(context: Context) : MembershipTextView(context, { "Member ID: ${it.id}" })

class MembershipCouponNotificationView(context: Context) :
    MembershipTextView(context, { if (it.status.isRegular) "Coupons are available" else "Register to receive coupons" })

class MembershipPointView(context: Context) :
    MembershipTextView(context, { "Status: ${if (it.status.isRegular) "regular" else "provisional"} member" })

class MembershipBannersView(context: Context) : MembershipTextView(context, { "Welcome, ${it.name.orEmpty()}" })

class MembershipInformationView(context: Context) : MembershipTextView(context, { "Name: ${it.name.orEmpty()}" })
