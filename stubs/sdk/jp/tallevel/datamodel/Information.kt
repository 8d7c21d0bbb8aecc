// Stand-in for the in-house SDK's information models (read by InformationJsonAdapter).
package jp.tallevel.datamodel

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.util.Date
import jp.tallevel.core.data.DataModel

@JsonClass(generateAdapter = true)
data class Information(
    val id: Long,
    val title: String,
    val brand: Brand?,
    val description: String?,
    val viewType: ViewType,
    val url: Uri?,
    val linkLabel: String?,
    val publishedAt: Date,
    val media: List<Media>,
) : DataModel, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeInt(if (brand == null) 0 else 1)
        brand?.let { dest.writeLong(it.id); dest.writeString(it.name) }
        dest.writeString(description)
        dest.writeString(viewType.name)
        dest.writeString(url?.toString())
        dest.writeString(linkLabel)
        dest.writeLong(publishedAt.time)
        dest.writeStringList(media.map { it.thumbnail?.toString() })
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Information> = object : Parcelable.Creator<Information> {
            override fun createFromParcel(p: Parcel) = Information(
                p.readLong(),
                p.readString()!!,
                if (p.readInt() == 1) Brand(p.readLong(), p.readString()!!) else null,
                p.readString(),
                ViewType.valueOf(p.readString()!!),
                p.readString()?.let(Uri::parse),
                p.readString(),
                Date(p.readLong()),
                p.createStringArrayList()!!.map { Media(it?.let(Uri::parse)) },
            )

            override fun newArray(size: Int) = arrayOfNulls<Information>(size)
        }
    }
}

data class Brand(val id: Long, val name: String)

data class Media(val thumbnail: Uri?)

enum class ViewType { NATIVE, WEBVIEW, URL_SCHEME, NONE, UNKNOWN, MEDIA_VIEWER }
