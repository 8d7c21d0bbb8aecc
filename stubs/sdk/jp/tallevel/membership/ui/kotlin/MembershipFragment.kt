// Stand-in for the in-house SDK's membership screen: the locator's layout views, fed by the account the locator's service loads.
package jp.tallevel.membership.ui.kotlin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.tallevel.api.handler.kotlin.toMGReError
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.error.MGReError
import jp.tallevel.core.manager.AccountManager
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.core.toolkit.widget.AlertDialogFragment
import jp.tallevel.membership.ui.kotlin.customviews.MembershipViewInterface

interface MembershipContract {
    interface View {
        val presenter: Presenter
    }

    interface Presenter {
        /** Loads the account again. */
        fun onRefresh()
    }
}

class MembershipFragment : Fragment(), MembershipContract.View {
    override val presenter = object : MembershipContract.Presenter {
        override fun onRefresh() = load()
    }
    private val locator get() = MGReBaseApplication.getInstance().membershipServiceLocator
    private val items = mutableListOf<MembershipViewInterface.ItemListener>()
    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        items.clear()
        locator.membershipLayouts.forEach { type ->
            val item = type.getConstructor(Context::class.java).newInstance(context)
            items += item
            if (item is View) column.addView(item)
        }
        return ScrollView(context).apply { addView(column) }
    }

    /** The account is loaded each time the screen comes into view. */
    override fun onResume() {
        super.onResume()
        if (!isHidden) presenter.onRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden && isResumed) presenter.onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    /** Without a login there is no account: the views get null. */
    private fun load() {
        disposable?.dispose()
        if (!AccountManager.isAuthorized()) {
            items.forEach { it.onAccountLoaded(null) }
            return
        }
        disposable = locator.accountService.get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val account = response.content
                if (account == null) {
                    onError(MGReError(null, null))
                } else {
                    items.forEach { it.onAccountLoaded(account) }
                    locator.onRequestSuccess(account, this)
                }
            }, { onError(it.toMGReError()) })
    }

    private fun onError(error: MGReError) {
        if (locator.onRequestError(error, this) || !isAdded) return
        val message = error.message ?: ResourceUtils.getStringByName("error_general").orEmpty()
        AlertDialogFragment.newInstance(message).showDialog(parentFragmentManager, null)
    }
}
