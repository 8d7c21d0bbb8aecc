package jp.tallevel.app.datamodel

import android.os.Parcel
import android.os.Parcelable
import jp.tallevel.core.data.DataModel
import jp.tallevel.webview.datamodel.MGReCookie
import jp.tallevel.webview.datamodel.MGReSso

/** Cookies to set for [url] before a web page of the shop is opened. */
data class Sso(
    val url: String,
    val cookies: List<MGReCookie>,
) : DataModel, Parcelable {
    fun toMGReSso() = MGReSso(url, cookies)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeTypedList(cookies)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sso> = object : Parcelable.Creator<Sso> {
            override fun createFromParcel(parcel: Parcel) =
                Sso(parcel.readString()!!, parcel.createTypedArrayList(MGReCookie.CREATOR)!!)

            override fun newArray(size: Int) = arrayOfNulls<Sso>(size)
        }
    }
}
