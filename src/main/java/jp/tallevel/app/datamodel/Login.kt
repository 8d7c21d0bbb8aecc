package jp.tallevel.app.datamodel

import com.squareup.moshi.Json
import jp.tallevel.datamodel.Account
import jp.tallevel.datamodel.AppConfigurations
import jp.tallevel.datamodel.Authorization
import jp.tallevel.datamodel.EcbeingResponse
import jp.tallevel.datamodel.FaceResponse

/** Content of POST v1/login. */
data class Login(
    val authorization: Authorization,
    val account: Account,
    @Json(name = "app_configurations") val appConfigurations: AppConfigurations?,
    @Json(name = "original_response") val originalResponse: OriginalResponse?,
    @Json(name = "new_user") val newUser: Boolean = false,
    @Json(name = "ecbeing_response") val ecbeingResponse: EcbeingResponse? = null,
    @Json(name = "face_response") val faceResponse: FaceResponse? = null,
    val sso: List<Sso> = emptyList(),
)

/** Account registration result. */
data class Join(
    val authorization: Authorization,
    val account: Account,
    @Json(name = "app_configurations") val appConfigurations: AppConfigurations?,
)

/** Authentication result. */
data class Authenticate(
    val authorization: Authorization,
    val account: Account,
    @Json(name = "app_configurations") val appConfigurations: AppConfigurations?,
    @Json(name = "original_response") val originalResponse: OriginalResponse?,
    val sso: List<Sso>?,
    @Json(name = "new_user") val newUser: Boolean = false,
)

/** Provisional registration result. */
data class Provision(
    val authorization: Authorization,
    val account: Account,
    @Json(name = "app_configurations") val appConfigurations: AppConfigurations?,
    @Json(name = "original_response") val originalResponse: OriginalResponse?,
    @Json(name = "face_response") val faceResponse: FaceResponse?,
    @Json(name = "ecbeing_response") val ecbeingResponse: EcbeingResponse?,
    val sso: List<Sso>?,
    @Json(name = "new_user") val newUser: Boolean = false,
)

/** Account attach result. */
data class Attach(
    val authorization: Authorization,
    val account: Account,
    @Json(name = "app_configurations") val appConfigurations: AppConfigurations?,
)
