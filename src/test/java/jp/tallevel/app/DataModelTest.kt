package jp.tallevel.app

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonDataException
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.app.datamodel.CassetteMove
import jp.tallevel.app.datamodel.KatespadeSso
import jp.tallevel.app.datamodel.KatespadeSynchronize
import jp.tallevel.app.datamodel.LoginInfo
import jp.tallevel.app.datamodel.OriginalResponse
import jp.tallevel.datamodel.InformationList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class DataModelTest : AppTestBase() {
    private fun <T> json(type: Class<T>, s: String): T = ApiServiceFactory.moshi.adapter(type).fromJson(s)!!

    private fun <T : Parcelable> parcel(value: T, creator: Parcelable.Creator<T>): T = Parcel.obtain().run {
        value.writeToParcel(this, 0)
        setDataPosition(0)
        creator.createFromParcel(this)
    }

    /** Parsed from [s], written back and parsed again, and parcelled: all equal. */
    private fun <T : Parcelable> roundTrip(type: Class<T>, creator: Parcelable.Creator<T>, s: String) {
        val value = json(type, s)
        assertEquals(value, json(type, ApiServiceFactory.moshi.adapter(type).toJson(value)))
        assertEquals(value, parcel(value, creator))
    }

    private val original = """{"session_expire":"1","refresh_token":"r","update_cookies":[{"name":"cc-nx","value":"r","domain":"d","path":"/"}]}"""

    @Test
    fun modelsRoundTripThroughJsonAndParcels() {
        roundTrip(OriginalResponse::class.java, OriginalResponse.CREATOR, original)
        roundTrip(KatespadeSynchronize::class.java, KatespadeSynchronize.CREATOR, """{"original_response":$original}""")
        roundTrip(KatespadeSso::class.java, KatespadeSso.CREATOR,
            """{"original_response":$original,"sso":[{"url":"https://e/","cookies":[{"name":"a","value":"b"}]}]}""")
        roundTrip(CassetteMove::class.java, CassetteMove.CREATOR,
            """{"media":"http://m/v.mp4","link":{"value":{"url":"https://e/","additional_info":{"cassette_data":{"custom":{"code":"c"}}}}}}""")
        roundTrip(InformationList::class.java, InformationList.CREATOR, """{"last_updated_at":"2025-01-01T10:00:00+09:00","information":[
            {"id":1,"title":"t","brand":{"id":2,"name":"b"},"description":"d","view_type":"WEBVIEW","url":"https://e/1","link_label":"l",
             "published_at":"2025-01-01T10:00:00+09:00","media":[{"thumbnail":"http://m/t.png"}]}]}""")
        roundTrip(LoginInfo::class.java, LoginInfo.CREATOR, """{"loginId":"u","loginPassword":"p"}""")
    }

    @Test
    fun unknownNamesAreSkippedMissingRequiredFieldsFailAndANullListStaysNull() {
        assertEquals(OriginalResponse("1", "r", null), json(OriginalResponse::class.java, """{"x":{"y":[1]},"session_expire":"1","refresh_token":"r"}"""))
        assertThrows(JsonDataException::class.java) { json(KatespadeSso::class.java, """{"original_response":$original}""") }
        assertNull(parcel(OriginalResponse("1", null, null), OriginalResponse.CREATOR).updateCookies)
        assertEquals(listOf<Any>(), parcel(OriginalResponse("1", null, listOf()), OriginalResponse.CREATOR).updateCookies)
    }
}
