// Stand-in for the in-house SDK's FutureShop secret model.
package jp.tallevel.webview.datamodel.ec

data class FutureShopSecret(val secret: String?)
