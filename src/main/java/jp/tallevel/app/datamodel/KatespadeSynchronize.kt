/*
 * Wraps a single OriginalResponse from the "original_response" JSON key. It parcels that response
 * by handing both directions to OriginalResponse, which writes its fields inline with no class
 * name or null marker.
 */
package jp.tallevel.app.datamodel

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.tallevel.core.data.DataModel

@JsonClass(generateAdapter = true)
data class KatespadeSynchronize(
    @Json(name = "original_response") val originalResponse: OriginalResponse,
) : DataModel, Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        originalResponse.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KatespadeSynchronize> = Creator()
    }

    class Creator : Parcelable.Creator<KatespadeSynchronize> {
        /**
         * Reading inline works only because writeToParcel wrote the response directly, so the two
         * must stay in step.
         */
        override fun createFromParcel(parcel: Parcel) = KatespadeSynchronize(OriginalResponse.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int) = arrayOfNulls<KatespadeSynchronize>(size)
    }
}
