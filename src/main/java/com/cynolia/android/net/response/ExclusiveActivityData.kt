/*
 * Moves activity data, three strings plus an optional list of ExclusiveGoods, through an Android
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR
 * lets the framework rebuild instances through that constructor.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class ExclusiveActivityData(
        var specialCode : String?,
        var spacialName : String?,
        var portUrl : String?,
        var activitySkuList : ArrayList<ExclusiveGoods?>?
) : Parcelable {
    /**
     * Reads a list flag, a size, then one flag per element; for example flags 1, size 2, then 0
     * and 1 give a list of null followed by goods read by ExclusiveGoods(parcel).
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                ArrayList<ExclusiveGoods?>(size).apply {
                    for (i in 0 until size) add(if(parcel.readInt() == 0) null else ExclusiveGoods(parcel))
                }
            }
    )
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(specialCode)
        parcel.writeString(spacialName)
        parcel.writeString(portUrl)
        if (activitySkuList == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The size must come before the elements because the reader allocates the list and
            // loops on it.
            parcel.writeInt(activitySkuList!!.size)
            for (goods in activitySkuList!!) {
                if(goods == null) parcel.writeInt(0)
                else {
                    parcel.writeInt(1)
                    // Element fields follow inline with no framing, so the write and read order in
                    // ExclusiveGoods must match.
                    goods.writeToParcel(parcel, flags)
                }
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<ExclusiveActivityData> {
        override fun createFromParcel(parcel: Parcel): ExclusiveActivityData {
            return ExclusiveActivityData(parcel)
        }

        override fun newArray(size: Int): Array<ExclusiveActivityData?> {
            return arrayOfNulls(size)
        }
    }
}
