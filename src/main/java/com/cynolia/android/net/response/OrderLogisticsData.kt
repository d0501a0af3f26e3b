/*
 * Carries one tracking entry as five nullable strings and implements Parcelable so it can pass
 * through Android Parcels. writeToParcel writes the fields in constructor order and CREATOR reads
 * them back in that same order, so any field change must update both.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class OrderLogisticsData(
        var logisticsNo: String?,
        var logisticsContent: String?,
        var content: String?,
        var state: String?,
        var time: String?) : Parcelable {
    /**
     * Zero, since no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest!!.writeString(logisticsNo)
        dest!!.writeString(logisticsContent)
        dest!!.writeString(content)
        dest!!.writeString(state)
        dest!!.writeString(time)
    }

    /**
     * Named CREATOR so Android can find it when recreating instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<OrderLogisticsData> {
        override fun createFromParcel(parcel: Parcel):OrderLogisticsData {
            return OrderLogisticsData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OrderLogisticsData?> {
            return arrayOfNulls(size)
        }
    }
}
