// Stand-in for the in-house SDK's account store: authorization, account, configurations and login result as JSON in preferences.
package jp.tallevel.core.manager

import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.core.analytics.AdvancedGaManager
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import jp.tallevel.datamodel.Account
import jp.tallevel.datamodel.AppConfigurations
import jp.tallevel.datamodel.Authorization
import jp.tallevel.datamodel.EcbeingResponse
import jp.tallevel.datamodel.LoginResult

object AccountManager {
    val prefs: SharedPreferencesManager get() = SharedPreferencesManager.getInstance()
    val ecbeingUtils = EcbeingUtils
    val advancedGaManager = AdvancedGaManager

    val accessToken: String?
        get() = prefs.getString("authorization")?.let { ApiServiceFactory.moshi.adapter(Authorization::class.java).fromJson(it) }?.accessToken

    fun isAuthorized() = accessToken != null

    fun isRegular() = prefs.accountStatus?.isRegular == true

    fun saveAccount(authorization: Authorization?, account: Account?, appConfigurations: AppConfigurations?): Boolean {
        if (authorization == null || account == null) return false
        prefs.accountStatus = account.status
        return save("authorization", authorization) && save("account", account) && save("app_configurations", appConfigurations)
    }

    fun saveLoginResult(loginResult: LoginResult) = save("login_result", loginResult)

    fun clear() = prefs.clearAccount()

    internal fun save(key: String, value: Any?): Boolean =
        if (value == null) prefs.remove(key) else prefs.putString(key, ApiServiceFactory.moshi.adapter(value.javaClass).toJson(value))
}

object EcbeingUtils {
    fun setEcbeingResponse(response: EcbeingResponse?) = AccountManager.save("ecbeing_response", response)
}
