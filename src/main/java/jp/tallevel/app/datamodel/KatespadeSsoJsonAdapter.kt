package jp.tallevel.app.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class KatespadeSsoJsonAdapter(moshi: Moshi) : JsonAdapter<KatespadeSso>() {
    private val options: JsonReader.Options = JsonReader.Options.of("original_response", "sso")
    private val originalResponseAdapter: JsonAdapter<OriginalResponse> =
        moshi.adapter(OriginalResponse::class.java, emptySet(), "originalResponse")
    private val listOfSsoAdapter: JsonAdapter<List<Sso>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Sso::class.java), emptySet(), "sso")

    override fun toString(): String = "GeneratedJsonAdapter(KatespadeSso)"

    override fun fromJson(reader: JsonReader): KatespadeSso {
        var originalResponse: OriginalResponse? = null
        var sso: List<Sso>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> originalResponse = originalResponseAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("originalResponse", "original_response", reader)
                1 -> sso = listOfSsoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sso", "sso", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KatespadeSso(
            originalResponse = originalResponse
                ?: throw Util.missingProperty("originalResponse", "original_response", reader),
            sso = sso ?: throw Util.missingProperty("sso", "sso", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: KatespadeSso?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("original_response")
        originalResponseAdapter.toJson(writer, value_.originalResponse)
        writer.name("sso")
        listOfSsoAdapter.toJson(writer, value_.sso)
        writer.endObject()
    }
}
