/*
 * Models a session expiry, a refresh token and an optional list of MGReCookie entries, read from
 * the JSON keys "session_expire", "refresh_token" and "update_cookies", plus a nested Customer
 * with a code and a token. Both types are Parcelable. OriginalResponse writes its two strings,
 * then a presence flag for the list, then the count and each cookie, and its Creator reads them in
 * the same order. Other types parcel it inline through CREATOR.createFromParcel, so any change to
 * this layout affects them too.
 */
package jp.tallevel.app.datamodel

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.tallevel.core.data.DataModel
import jp.tallevel.webview.datamodel.MGReCookie

@JsonClass(generateAdapter = true)
data class OriginalResponse(
    @Json(name = "session_expire") val cookieExpires: String?,
    @Json(name = "refresh_token") val refreshToken: String?,
    @Json(name = "update_cookies") val updateCookies: List<MGReCookie>?,
) : DataModel, Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cookieExpires)
        dest.writeString(refreshToken)
        // Flag 0 marks a null list; 1 is followed by the size and the items.
        if (updateCookies == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // A list of two cookies writes 1, then 2, then the two cookies, while an empty list
            // writes 1, 0 so it reads back as empty rather than null.
            dest.writeInt(updateCookies.size)
            for (cookie in updateCookies) {
                dest.writeParcelable(cookie, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OriginalResponse> = Creator()
    }

    @JsonClass(generateAdapter = true)
    data class Customer(
        @Json(name = "customer_code") val customerCode: String,
        val token: String,
    ) : DataModel, Parcelable {
        /**
         * Customer parcels its two strings in declaration order, and its Creator reads them back
         * with !! because both properties are non-null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(customerCode)
            dest.writeString(token)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Customer> = Creator()
        }

        class Creator : Parcelable.Creator<Customer> {
            override fun createFromParcel(parcel: Parcel) =
                Customer(
                    customerCode = parcel.readString()!!,
                    token = parcel.readString()!!,
                )

            override fun newArray(size: Int) = arrayOfNulls<Customer>(size)
        }
    }

    class Creator : Parcelable.Creator<OriginalResponse> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) =
            OriginalResponse(
                cookieExpires = parcel.readString(),
                refreshToken = parcel.readString(),
                updateCookies =
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt().let { size ->
                            ArrayList<MGReCookie?>(size).also { list ->
                                repeat(size) {
                                    list.add(parcel.readParcelable(OriginalResponse::class.java.classLoader))
                                }
                            } as List<MGReCookie>
                        }
                    },
            )

        override fun newArray(size: Int) = arrayOfNulls<OriginalResponse>(size)
    }
}
