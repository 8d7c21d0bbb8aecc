package jp.tallevel.app.manager

import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import jp.tallevel.datamodel.FaceResponse

/** Keeps the Face service's token of the logged-in account. */
object FaceAccountManager {
    private const val KEY_TOKEN = "app_face_token"
    private val prefs get() = SharedPreferencesManager.getInstance()

    val token: String? get() = prefs.getString(KEY_TOKEN)

    fun saveToken(faceResponse: FaceResponse?) {
        val token = faceResponse?.token
        if (token == null) removeToken() else prefs.putString(KEY_TOKEN, token)
    }

    fun removeToken() {
        prefs.remove(KEY_TOKEN)
    }
}
