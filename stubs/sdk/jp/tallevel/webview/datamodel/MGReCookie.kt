// Stand-in for the in-house SDK's web view SSO models: a cookie and the cookies to set for a URL.
package jp.tallevel.webview.datamodel

import android.os.Parcel
import android.os.Parcelable

data class MGReCookie(
    val name: String?,
    val value: String?,
    val domain: String? = null,
    val path: String? = null,
) : Parcelable {
    val cookieString: String
        get() = listOfNotNull("$name=${value.orEmpty()}", domain?.let { "domain=$it" }, path?.let { "path=$it" })
            .joinToString("; ")

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = listOf(name, value, domain, path).forEach(dest::writeString)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MGReCookie> = object : Parcelable.Creator<MGReCookie> {
            override fun createFromParcel(p: Parcel) = MGReCookie(p.readString(), p.readString(), p.readString(), p.readString())
            override fun newArray(size: Int) = arrayOfNulls<MGReCookie>(size)
        }
    }
}

data class MGReSso(val url: String, val cookies: List<MGReCookie>)
