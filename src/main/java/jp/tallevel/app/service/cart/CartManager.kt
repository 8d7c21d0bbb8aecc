package jp.tallevel.app.service.cart

import androidx.lifecycle.MutableLiveData
import jp.tallevel.app.datamodel.Cart

/** Holds the cart state the main screen observes. */
object CartManager {
    val liveDate = MutableLiveData(Cart(false))
}
