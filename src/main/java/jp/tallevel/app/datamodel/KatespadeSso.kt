/*
 * Pairs an OriginalResponse with a list of Sso items, which come from the JSON keys
 * "original_response" and "sso", and flattens both into a Parcel. The parcel holds the response
 * first, then the list size, then each item written by its own writeToParcel. The Creator reads
 * them back in that exact order.
 */
package jp.tallevel.app.datamodel

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.tallevel.core.data.DataModel

@JsonClass(generateAdapter = true)
data class KatespadeSso(
    @Json(name = "original_response") val originalResponse: OriginalResponse,
    @Json(name = "sso") val sso: List<Sso>,
) : DataModel, Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        originalResponse.writeToParcel(dest, flags)
        // The count goes ahead of the items so the reader knows how many to read, and an empty
        // list writes just 0.
        dest.writeInt(sso.size)
        for (sso in sso) {
            sso.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KatespadeSso> = Creator()
    }

    class Creator : Parcelable.Creator<KatespadeSso> {
        override fun createFromParcel(parcel: Parcel): KatespadeSso =
            KatespadeSso(
                originalResponse = OriginalResponse.CREATOR.createFromParcel(parcel),
                sso = parcel.readInt().let { size ->
                    ArrayList<Sso>(size).also { list ->
                        repeat(size) {
                            list.add(Sso.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
            )

        override fun newArray(size: Int) = arrayOfNulls<KatespadeSso>(size)
    }
}
