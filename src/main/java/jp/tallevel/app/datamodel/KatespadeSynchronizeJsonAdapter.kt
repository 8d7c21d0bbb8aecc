package jp.tallevel.app.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KatespadeSynchronizeJsonAdapter(moshi: Moshi) : JsonAdapter<KatespadeSynchronize>() {
    private val options: JsonReader.Options = JsonReader.Options.of("original_response")
    private val originalResponseAdapter: JsonAdapter<OriginalResponse> =
        moshi.adapter(OriginalResponse::class.java, emptySet(), "originalResponse")

    override fun toString(): String = "GeneratedJsonAdapter(KatespadeSynchronize)"

    override fun fromJson(reader: JsonReader): KatespadeSynchronize {
        var originalResponse: OriginalResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> originalResponse = originalResponseAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("originalResponse", "original_response", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KatespadeSynchronize(
            originalResponse ?: throw Util.missingProperty("originalResponse", "original_response", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: KatespadeSynchronize?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("original_response")
        originalResponseAdapter.toJson(writer, value_.originalResponse)
        writer.endObject()
    }
}
