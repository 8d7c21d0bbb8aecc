/*
 * Pairs a list of Information with an optional update time, which is read from JSON under
 * last_updated_at through a Moshi-generated adapter and passed between Android components as a
 * Parcelable. writeToParcel and Creator must stay in the same order: the date as a Serializable,
 * then the count, then each item.
 */
package jp.tallevel.datamodel

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.tallevel.core.data.DataModel
import java.util.Date

@JsonClass(generateAdapter = true)
data class InformationList(@Json(name = "last_updated_at") val lastUpdatedAt: Date?, val information: List<Information>): DataModel, Parcelable {
	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<InformationList> = Creator()
	}

	class Creator : Parcelable.Creator<InformationList> {

		override fun createFromParcel(source: Parcel): InformationList = InformationList(
				lastUpdatedAt = source.readSerializable() as Date?,
				information = mutableListOf<Information>().apply { repeat(source.readInt()) { add(Information.CREATOR.createFromParcel(source)) } }
		)

		override fun newArray(size: Int): Array<InformationList?> = arrayOfNulls(size)

	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeSerializable(lastUpdatedAt)
		// The size must come before the items because the reader has no other way to know how many
		// to read.
		dest.writeInt(information.size)
		information.forEach { it.writeToParcel(dest, flags) }
	}
}
