/*
 * Parcels a goods entry as three nullable strings, read back in the constructor in the same order
 * that writeToParcel writes them.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class ExclusiveGoods(
        var skuNo : String?,
        var skuName : String?,
        var picUrl : String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    /**
     * ExclusiveActivityData also calls this inline, so adding fields here shifts everything that
     * is written after this entry.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(skuNo)
        parcel.writeString(skuName)
        parcel.writeString(picUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExclusiveGoods> {
        override fun createFromParcel(parcel: Parcel): ExclusiveGoods {
            return ExclusiveGoods(parcel)
        }

        override fun newArray(size: Int): Array<ExclusiveGoods?> {
            return arrayOfNulls(size)
        }
    }
}
