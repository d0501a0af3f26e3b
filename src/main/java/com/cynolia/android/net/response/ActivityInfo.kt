/*
 * Carries one activity record between Android components by flattening its seven fields into a
 * Parcel and rebuilding it through the CREATOR companion. The write and read steps follow the same
 * field order, so both must change together.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class ActivityInfo (
    var activityId: String,
    var activityName: String,
    var startTime: String,
    var endTime: String,
    var activityRule: String,
    var hasAuthority: Int,
    var activityUrl: String

) : Parcelable {
    /**
     * Fields go out in constructor order, and hasAuthority is the only int. createFromParcel reads
     * them back by position, so reordering only here would shift every later value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(activityId)
        out.writeString(activityName)
        out.writeString(startTime)
        out.writeString(endTime)
        out.writeString(activityRule)
        out.writeInt(hasAuthority)
        out.writeString(activityUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivityInfo> {
        override fun createFromParcel(parcel: Parcel): ActivityInfo {
            return ActivityInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ActivityInfo?> {
            return arrayOfNulls(size)
        }
    }

}
