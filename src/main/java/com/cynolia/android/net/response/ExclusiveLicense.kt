/*
 * Parcels a license record of two nullable strings, a required string and an optional Int, with
 * the write and read orders kept in step.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class ExclusiveLicense(
        var imgUrl : String?,
        var url : String?,
        var advertiseId : String,
        var showType: Int?
) : Parcelable {
    /**
     * The !! throws if the third string read is null; showType follows as a flag then a value, so
     * 0 gives null and 1, 3 gives 3.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            if(parcel.readInt()==0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgUrl)
        parcel.writeString(url)
        parcel.writeString(advertiseId)
        // A local copy lets the null check smart-cast the mutable property.
        val type = showType
        if (type == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExclusiveLicense> {
        override fun createFromParcel(parcel: Parcel): ExclusiveLicense {
            return ExclusiveLicense(parcel)
        }

        override fun newArray(size: Int): Array<ExclusiveLicense?> {
            return arrayOfNulls(size)
        }
    }
}
