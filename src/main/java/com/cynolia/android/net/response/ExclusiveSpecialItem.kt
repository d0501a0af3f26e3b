/*
 * Parcels a special item as five nullable strings with no flags or lengths, so each value is
 * identified only by its position.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class ExclusiveSpecialItem(
        var spacialName : String?,
        var specialTitle : String?,
        var skuNo : String?,
        var picUrl : String?,
        var portUrl : String?
) : Parcelable{
    /**
     * Reads in the exact order writeToParcel writes; because every field is a string, a swap in
     * either place moves values into the wrong fields without any error.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(spacialName)
        parcel.writeString(specialTitle)
        parcel.writeString(skuNo)
        parcel.writeString(picUrl)
        parcel.writeString(portUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel uses CREATOR to rebuild this type, and newArray only allocates null slots.
     */
    companion object CREATOR : Parcelable.Creator<ExclusiveSpecialItem> {
        override fun createFromParcel(parcel: Parcel): ExclusiveSpecialItem {
            return ExclusiveSpecialItem(parcel)
        }

        override fun newArray(size: Int): Array<ExclusiveSpecialItem?> {
            return arrayOfNulls(size)
        }
    }
}
