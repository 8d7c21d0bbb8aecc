package jp.tallevel.app.service.cart

import jp.tallevel.api.kotlin.ApiReceiver
import jp.tallevel.app.MyApplication

/**
 * Receiver of the web view's SSO update (SynchronizeApiManager.ecSsoUpdate): when that request ends, the
 * synchronised call MyWebViewListener counted ends too, so waiting web views may load.
 */
class DefaultApiReceiver : ApiReceiver {
    override var loading: Boolean = false
        set(value) {
            val app = MyApplication.instance
            if (field && !value && app.apiSynchronizeLoadingCount > 0) app.apiSynchronizeLoadingCount--
            field = value
        }
}
