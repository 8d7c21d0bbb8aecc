// Stand-in for the in-house SDK's account, configuration and store models (JSON snake_case).
package jp.tallevel.datamodel

import com.squareup.moshi.Json

data class Account(val id: Long, val name: String?, val status: AccountStatus)

data class AccountStatus(@Json(name = "is_regular") val isRegular: Boolean)

data class Authorization(@Json(name = "access_token") val accessToken: String)

data class AppConfigurations(@Json(name = "contents_setting") val contentsSetting: ContentsSetting?)

data class ContentsSetting(val brand: Boolean?)

data class LoginResult(@Json(name = "login_param") val loginParam: LoginParam)

data class LoginParam(@Json(name = "login_id") val loginId: String, val password: String)

data class EcbeingResponse(val token: String?)

data class FaceResponse(val token: String?)

data class Store(val id: Long, val name: String, val latitude: Double, val longitude: Double, val distance: Double?)

data class UnreadCount(val count: Int)
