/*
 * Extension functions on AccountManager that save account data from the different server responses
 * (login, join, authenticate, provision, attach). Each one first calls the core saveAccount with
 * authorization, account and appConfigurations and returns false at once if that fails. Only after
 * that does it store the extras of that response in prefs, ecbeingUtils and FaceAccountManager and
 * send analytics events. Only the login variant also saves the login result and credentials,
 * clears cookies, reports a promotion and sets the logged-in flag.
 */
package jp.tallevel.app.account

import android.webkit.CookieManager
import jp.tallevel.app.datamodel.Attach
import jp.tallevel.app.datamodel.Authenticate
import jp.tallevel.app.datamodel.Join
import jp.tallevel.app.datamodel.Login
import jp.tallevel.app.datamodel.LoginInfo
import jp.tallevel.app.datamodel.Provision
import jp.tallevel.app.manager.FaceAccountManager
import jp.tallevel.app.sp.setLoginInfo
import jp.tallevel.app.sp.setOriginalResponse
import jp.tallevel.core.manager.AccountManager
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import jp.tallevel.datamodel.LoginResult
import jp.tallevel.webview.datamodel.ec.FutureShopSecret

/**
 * アカウント情報を保存します。
 *
 * @param login ログインレスポンス
 * @param loginResult ログインパラメーター
 * @param removeCookies Cookie情報を削除するかどうか
 * @return 保存できた場合はtrue
 */
fun AccountManager.saveAccount(login: Login, loginResult: LoginResult, removeCookies: Boolean = true): Boolean {
    // 以前のアカウント状態
    val prevAccountStatus = prefs.accountStatus

    // If the core save fails, nothing else is stored and prefs.isLoggedIn is left unchanged.
    if (!saveAccount(login.authorization, login.account, login.appConfigurations)) {
        MGReLogger.w("saveAccount error")
        return false
    }

    // A failure here returns false after the core account data has already been saved, and that
    // save is not undone.
    if (!saveLoginResult(loginResult)) {
        MGReLogger.w("saveLoginResult error")
        return false
    }

    val loginId = loginResult.loginParam.loginId
    val password = loginResult.loginParam.password
    // Credentials are stored only when both are non-empty, so an empty password leaves any earlier
    // stored LoginInfo as it is.
    if (loginId.isNotEmpty() && password.isNotEmpty()) {
        SharedPreferencesManager.instance.setLoginInfo(LoginInfo(loginId, password))
    }

    // Cookie情報をクリアする
    if (removeCookies) {
        // A null callback means the asynchronous cookie removal is not awaited before the steps
        // below run.
        CookieManager.getInstance().removeAllCookies(null)
    }

    // origin
    prefs.setOriginalResponse(login.originalResponse)
    // The newUser flag from the response also decides whether the first brand list is shown.
    prefs.setFirstBrandListShow(login.newUser)
    // ecbeing
    ecbeingUtils.setEcbeingResponse(login.ecbeingResponse)
    // face
    FaceAccountManager.saveToken(login.faceResponse)
    // sso
    prefs.setSsoSettings(login.sso.map { it.toMGReSso() })

    // ログインイベント送信
    advancedGaManager.sendLoginEvent()

    // 新規ユーザイベント送信
    if (login.newUser) {
        advancedGaManager.sendNewUserEvent()
    }

    // 新しいアカウント状態
    val accountStatus = login.account.status
    // The promoted event fires only on a change into a regular status. A non-regular to regular
    // change sends it. A first login with no earlier status, or regular to regular, does not.
    if (prevAccountStatus != null // 以前のアカウント状態が前提
        && prevAccountStatus != accountStatus // どちらかが違う
        && accountStatus.isRegular // 正規会員プロモート済
    ) {
        // 正規会員プロモート通知
        advancedGaManager.sendPromotedEvent()
    }

    // ログイン済状態を設定
    prefs.isLoggedIn = true

    // isLoggedIn is set last, so it becomes true only after every step above has run.
    return true
}

fun AccountManager.saveAccount(join: Join): Boolean {
    // Join stores only the core data and sends the new-user event on every successful save.
    if (!saveAccount(join.authorization, join.account, join.appConfigurations)) return false

    // 新規ユーザイベント送信
    advancedGaManager.sendNewUserEvent()

    return true
}

fun AccountManager.saveAccount(authenticate: Authenticate): Boolean {
    // Here sso may be null, and then null is passed to setSsoSettings instead of a list.
    if (!saveAccount(authenticate.authorization, authenticate.account, authenticate.appConfigurations)) return false

    // origin
    prefs.setOriginalResponse(authenticate.originalResponse)
    // sso
    prefs.setSsoSettings(authenticate.sso?.map { it.toMGReSso() })

    // 新規ユーザイベント送信
    if (authenticate.newUser) {
        advancedGaManager.sendNewUserEvent()
    }

    return true
}

fun AccountManager.saveAccount(provision: Provision): Boolean {
    // Provision stores the same extras as login, but it does not save the login result or
    // credentials, clear cookies, send the login event or set isLoggedIn.
    if (!saveAccount(provision.authorization, provision.account, provision.appConfigurations)) return false

    // origin
    prefs.setOriginalResponse(provision.originalResponse)
    // face
    FaceAccountManager.saveToken(provision.faceResponse)
    // ecbeing
    ecbeingUtils.setEcbeingResponse(provision.ecbeingResponse)
    // sso
    prefs.setSsoSettings(provision.sso?.map { it.toMGReSso() })

    // 新規ユーザイベント送信
    if (provision.newUser) {
        advancedGaManager.sendNewUserEvent()
    }

    return true
}

/**
 * Attachレスポンスのアカウント情報を保存します
 */
fun AccountManager.saveAccount(attach: Attach): Boolean {
    // Attach stores only the core data and is counted as a login for analytics.
    if (!saveAccount(attach.authorization, attach.account, attach.appConfigurations)) return false

    // ログインイベント送信
    advancedGaManager.sendLoginEvent()
    return true
}

/**
 * Future Secret キーを保存します
 */
fun AccountManager.saveFutureShopSecret(futureShopSecret: FutureShopSecret?): Boolean {
    prefs.futureShopSecret = futureShopSecret
    // Success is checked by reading the value back and comparing it with equals. Passing null
    // returns true when prefs then reads back null.
    return prefs.futureShopSecret == futureShopSecret
}

/**
 * テナント用のアカウント情報をリセット
 */
fun AccountManager.removeAccountForTenant() {
    // Only the original response and the face token are cleared, and all other stored account data
    // stays.
    prefs.setOriginalResponse(null)
    FaceAccountManager.removeToken()
}

/**
 * テナント用のFirebaseカスタムユーザーID（未利用のため常にnull）
 */
fun AccountManager.getFirebaseCustomUserIdForTenant(): String? {
    // Always returns null.
    return null
}
