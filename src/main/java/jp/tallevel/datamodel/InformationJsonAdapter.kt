/*
 * Converts between JSON objects and Information values for Moshi, handing each field to a per-type
 * adapter that is obtained from the Moshi instance once, at construction. Reading matches each key
 * against a fixed options table by index and stores the value in a local nullable variable. It
 * then builds Information and throws when a required field is absent or is explicitly null.
 * Writing emits all nine keys in one fixed order.
 */
package jp.tallevel.datamodel

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

class InformationJsonAdapter(moshi: Moshi) : JsonAdapter<Information>() {
  /**
   * The order of these names sets the indices that selectName returns in fromJson, so reordering
   * them without renumbering the when branches would assign values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "brand",
      "description", "view_type", "url", "link_label", "published_at", "media")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableBrandAdapter: JsonAdapter<Brand?> = moshi.adapter(Brand::class.java,
      emptySet(), "brand")

  /**
   * This adapter is shared by both description and link_label.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val viewTypeAdapter: JsonAdapter<ViewType> = moshi.adapter(ViewType::class.java,
      emptySet(), "viewType")

  private val nullableUriAdapter: JsonAdapter<Uri?> = moshi.adapter(Uri::class.java, emptySet(),
      "url")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "publishedAt")

  private val listOfMediaAdapter: JsonAdapter<List<Media>> = moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(), "media")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Information").append(')') }

  override fun fromJson(reader: JsonReader): Information {
    var id: Long? = null
    var title: String? = null
    var brand: Brand? = null
    var description: String? = null
    var viewType: ViewType? = null
    var url: Uri? = null
    var linkLabel: String? = null
    var publishedAt: Date? = null
    var media: List<Media>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key that is not in options.
      when (reader.selectName(options)) {
        // For required fields, an explicit JSON null fails here via unexpectedNull, while a key
        // that never appears is caught only after the loop, via missingProperty.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
            "title", reader)
        // Brand, description, url and link_label treat null and absence alike and leave the
        // variable null.
        2 -> brand = nullableBrandAdapter.fromJson(reader)
        3 -> description = nullableStringAdapter.fromJson(reader)
        4 -> viewType = viewTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("viewType",
            "view_type", reader)
        5 -> url = nullableUriAdapter.fromJson(reader)
        6 -> linkLabel = nullableStringAdapter.fromJson(reader)
        7 -> publishedAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishedAt",
            "published_at", reader)
        8 -> media = listOfMediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("media", "media", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be skipped so that the reader is positioned at the
          // next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key overwrites the earlier value, so {"id":1,"id":2} produces an id of 2.
    return Information(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        brand = brand,
        description = description,
        viewType = viewType ?: throw Util.missingProperty("viewType", "view_type", reader),
        url = url,
        linkLabel = linkLabel,
        publishedAt = publishedAt ?: throw Util.missingProperty("publishedAt", "published_at",
            reader),
        media = media ?: throw Util.missingProperty("media", "media", reader)
    )
  }

  /**
   * A null value is rejected outright, so callers that need to write null must wrap this adapter
   * with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Information?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("brand")
    // Nullable fields still go through name(), so a null brand becomes a JSON null, and whether
    // the key itself is kept depends on the writer's serializeNulls setting.
    nullableBrandAdapter.toJson(writer, value_.brand)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("view_type")
    viewTypeAdapter.toJson(writer, value_.viewType)
    writer.name("url")
    nullableUriAdapter.toJson(writer, value_.url)
    writer.name("link_label")
    nullableStringAdapter.toJson(writer, value_.linkLabel)
    writer.name("published_at")
    dateAdapter.toJson(writer, value_.publishedAt)
    writer.name("media")
    listOfMediaAdapter.toJson(writer, value_.media)
    writer.endObject()
  }
}
