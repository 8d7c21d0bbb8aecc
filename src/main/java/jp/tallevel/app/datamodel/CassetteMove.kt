/*
 * Holds an optional media URL and an optional link, which Moshi reads from the JSON keys "media"
 * and "link", and carries them between Android components as a Parcelable. Writing and reading
 * must keep the same order, the string first and then the link.
 */
package jp.tallevel.app.datamodel

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.tallevel.core.data.DataModel
import jp.tallevel.datamodel.cassette.Link

@JsonClass(generateAdapter = true)
data class CassetteMove(
    @Json(name = "media") val mediaUrl: String?,
    @Json(name = "link") val link: Link?,
) : DataModel, Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mediaUrl)
        @Suppress("DEPRECATION")
        dest.writeParcelable(link, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CassetteMove> = Creator()
    }

    class Creator : Parcelable.Creator<CassetteMove> {
        /**
         * Reads the fields back in the order writeToParcel wrote them, so a null string or a null
         * link comes back as null.
         */
        override fun createFromParcel(parcel: Parcel) =
            CassetteMove(
                mediaUrl = parcel.readString(),
                link = parcel.readParcelable(CassetteMove::class.java.classLoader),
            )

        override fun newArray(size: Int) = arrayOfNulls<CassetteMove>(size)
    }
}
