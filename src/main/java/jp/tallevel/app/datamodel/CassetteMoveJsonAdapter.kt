/*
 * Converts CassetteMove to and from a JSON object with the keys "media" and "link". It passes each
 * value to Moshi adapters for a nullable String and a nullable Link, which the constructor builds
 * once. Reading matches each of the object's names against a fixed option list, so the order of
 * keys in the input does not matter.
 */
package jp.tallevel.app.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.tallevel.datamodel.cassette.Link

class CassetteMoveJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CassetteMove>() {
    /**
     * Indices follow this order: 0 is "media" and 1 is "link", which match the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("media", "link")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "mediaUrl")
    private val nullableLinkAdapter: JsonAdapter<Link?> =
        moshi.adapter(Link::class.java, emptySet(), "link")

    override fun toString(): String =
        buildString(34) {
            append("GeneratedJsonAdapter(").append("CassetteMove").append(')')
        }

    override fun fromJson(reader: JsonReader): CassetteMove {
        // Both fields start as null, so a missing key leaves that property null, and a repeated
        // key keeps the last value read.
        var mediaUrl: String? = null
        var link: Link? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> mediaUrl = nullableStringAdapter.fromJson(reader)
                1 -> link = nullableLinkAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CassetteMove(mediaUrl, link)
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CassetteMove?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("media")
        nullableStringAdapter.toJson(writer, value_.mediaUrl)
        writer.name("link")
        nullableLinkAdapter.toJson(writer, value_.link)
        writer.endObject()
    }
}
