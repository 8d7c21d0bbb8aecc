/*
 * Converts between OriginalResponse instances and JSON objects whose keys session_expire,
 * refresh_token and update_cookies map to cookieExpires, refreshToken and updateCookies. Both
 * reading and writing hand each value to one of two adapters taken from the Moshi instance at
 * construction: one for nullable strings and one for nullable lists of MGReCookie.
 */
package jp.tallevel.app.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import jp.tallevel.webview.datamodel.MGReCookie

class OriginalResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OriginalResponse>() {

    /**
     * The order of these names fixes the index that selectName returns: 0 for session_expire, 1
     * for refresh_token and 2 for update_cookies. The when branches in fromJson depend on that
     * order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("session_expire", "refresh_token", "update_cookies")

    /**
     * One string adapter serves both session_expire and refresh_token.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "cookieExpires")

    private val nullableListOfMGReCookieAdapter: JsonAdapter<List<MGReCookie>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MGReCookie::class.java),
                    emptySet(), "updateCookies")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("OriginalResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): OriginalResponse {
        var cookieExpires: String? = null
        var refreshToken: String? = null
        var updateCookies: List<MGReCookie>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A name not among the options gives -1, and both its name and its value are skipped,
            // so unknown keys are ignored. A key that never appears leaves its field null. A
            // repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> {
                    cookieExpires = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    refreshToken = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    updateCookies = nullableListOfMGReCookieAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OriginalResponse(
                cookieExpires = cookieExpires,
                refreshToken = refreshToken,
                updateCookies = updateCookies
        )
    }

    override fun toJson(writer: JsonWriter, value_: OriginalResponse?) {
        // Null cannot be written directly. A caller that may pass null must use the nullSafe
        // wrapper, or it gets this NullPointerException.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("session_expire")
        nullableStringAdapter.toJson(writer, value_.cookieExpires)
        writer.name("refresh_token")
        nullableStringAdapter.toJson(writer, value_.refreshToken)
        writer.name("update_cookies")
        nullableListOfMGReCookieAdapter.toJson(writer, value_.updateCookies)
        writer.endObject()
    }
}
