package jp.tallevel.app.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Moshi looks up the adapter of the nested OriginalResponse.Customer under this name. */
class OriginalResponse_CustomerJsonAdapter(moshi: Moshi) : JsonAdapter<OriginalResponse.Customer>() {
    private val options: JsonReader.Options = JsonReader.Options.of("customer_code", "token")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "customerCode")

    override fun toString(): String = "GeneratedJsonAdapter(OriginalResponse.Customer)"

    override fun fromJson(reader: JsonReader): OriginalResponse.Customer {
        var customerCode: String? = null
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> customerCode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("customerCode", "customer_code", reader)
                1 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OriginalResponse.Customer(
            customerCode = customerCode ?: throw Util.missingProperty("customerCode", "customer_code", reader),
            token = token ?: throw Util.missingProperty("token", "token", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: OriginalResponse.Customer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customer_code")
        stringAdapter.toJson(writer, value_.customerCode)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }
}
