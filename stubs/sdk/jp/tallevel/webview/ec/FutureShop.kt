// Stand-in for the in-house SDK's FutureShop settings (bool `use_future_shop_sso`, string `future_shop_registration_url`) and event.
package jp.tallevel.webview.ec

import android.net.Uri
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.util.appBool

class FutureShopRegistrationCompletedEvent

object FutureShopUtils {
    val useFutureShopSso: Boolean get() = appBool("use_future_shop_sso")
    val futureShopRegistrationUri: Uri? get() = ResourceUtils.getStringByName("future_shop_registration_url")?.let(Uri::parse)
}
