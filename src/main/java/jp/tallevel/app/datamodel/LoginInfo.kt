/*
 * Carries a login ID and a password between Android components as a Parcelable, writing the two
 * strings in order and reading them back the same way.
 */
package jp.tallevel.app.datamodel

import android.os.Parcel
import android.os.Parcelable
import jp.tallevel.core.data.DataModel

data class LoginInfo(
    val loginId: String,
    val loginPassword: String
) : DataModel, Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(loginId)
        dest.writeString(loginPassword)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginInfo> = Creator()
    }

    class Creator : Parcelable.Creator<LoginInfo> {
        override fun createFromParcel(parcel: Parcel) =
            LoginInfo(
                loginId = parcel.readString()!!,
                loginPassword = parcel.readString()!!,
            )

        override fun newArray(size: Int) = arrayOfNulls<LoginInfo>(size)
    }
}
