// Stand-in for the in-house SDK's cassette models.
package jp.tallevel.datamodel.cassette

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

interface CassetteDataModel

data class Custom(val code: String) : CassetteDataModel

data class CassetteRelation(val layoutId: Int, val index: Int)

enum class ImageShape { SQUARE, ROUND_CORNER, CIRCLE }

data class CassetteLink(val url: String?, @Json(name = "additional_info") val additionalInfo: AdditionalInfo? = null) {
    data class AdditionalInfo(@Json(name = "cassette_data") val cassetteData: CassetteData?)

    data class CassetteData(val custom: Custom?)
}

// Parcels the link's url and custom code.
data class Link(val value: CassetteLink?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (value == null) 0 else 1)
        value?.let { dest.writeString(it.url); dest.writeString(it.additionalInfo?.cassetteData?.custom?.code) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Link> = object : Parcelable.Creator<Link> {
            override fun createFromParcel(p: Parcel) = Link(
                if (p.readInt() == 0) null
                else CassetteLink(p.readString(), p.readString()?.let { CassetteLink.AdditionalInfo(CassetteLink.CassetteData(Custom(it))) }),
            )

            override fun newArray(size: Int) = arrayOfNulls<Link>(size)
        }
    }
}
