package jp.tallevel.app.service.cart

import jp.tallevel.api.kotlin.ApiReceiver

/** A receiver for requests that show nothing while loading. */
class DefaultApiReceiver : ApiReceiver {
    override var loading: Boolean = false
}
