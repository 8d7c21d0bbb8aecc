package jp.tallevel.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

class InformationListJsonAdapter(moshi: Moshi) : JsonAdapter<InformationList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("last_updated_at", "information")
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "lastUpdatedAt")
    private val listOfInformationAdapter: JsonAdapter<List<Information>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Information::class.java), emptySet(), "information")

    override fun toString(): String = "GeneratedJsonAdapter(InformationList)"

    override fun fromJson(reader: JsonReader): InformationList {
        var lastUpdatedAt: Date? = null
        var information: List<Information>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> lastUpdatedAt = nullableDateAdapter.fromJson(reader)
                1 -> information = listOfInformationAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("information", "information", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InformationList(
            lastUpdatedAt = lastUpdatedAt,
            information = information ?: throw Util.missingProperty("information", "information", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: InformationList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("last_updated_at")
        nullableDateAdapter.toJson(writer, value_.lastUpdatedAt)
        writer.name("information")
        listOfInformationAdapter.toJson(writer, value_.information)
        writer.endObject()
    }
}
