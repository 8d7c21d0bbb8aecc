// Stand-in for the in-house SDK's auth type setting (string resource "auth_type") and retry callback.
package jp.tallevel.core

import jp.tallevel.core.toolkit.str.ResourceUtils

object Auth {
    private val type get() = ResourceUtils.getStringByName("auth_type")

    fun isGuestRegularType() = type == "guest_regular"

    fun isProvisionalRegularType() = type == "provisional_regular"
}

fun interface RetryAction {
    fun retry()
}
