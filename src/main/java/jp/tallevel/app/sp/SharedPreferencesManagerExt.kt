package jp.tallevel.app.sp

import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.app.datamodel.LoginInfo
import jp.tallevel.app.datamodel.OriginalResponse
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager

internal const val KEY_LOGIN_INFO = "app_login_info"
internal const val KEY_ORIGINAL_RESPONSE = "app_original_response"

private fun <T> SharedPreferencesManager.read(key: String, type: Class<T>): T? =
    getString(key)?.let { runCatching { ApiServiceFactory.moshi.adapter(type).fromJson(it) }.getOrNull() }

private fun <T> SharedPreferencesManager.write(key: String, type: Class<T>, value: T?) {
    if (value == null) remove(key) else putString(key, ApiServiceFactory.moshi.adapter(type).toJson(value))
}

fun SharedPreferencesManager.getLoginInfo(): LoginInfo? = read(KEY_LOGIN_INFO, LoginInfo::class.java)

fun SharedPreferencesManager.setLoginInfo(loginInfo: LoginInfo) = write(KEY_LOGIN_INFO, LoginInfo::class.java, loginInfo)

fun SharedPreferencesManager.getOriginalResponse(): OriginalResponse? = read(KEY_ORIGINAL_RESPONSE, OriginalResponse::class.java)

infix fun SharedPreferencesManager.setOriginalResponse(response: OriginalResponse?) =
    write(KEY_ORIGINAL_RESPONSE, OriginalResponse::class.java, response)
