/*
 * Wraps a single nullable Int as a Parcelable, writing a presence marker and then the value, and
 * reading them back in the same order.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class InvoinceType(
    var type :Int?
):Parcelable{

    companion object CREATOR : Parcelable.Creator<InvoinceType> {
        override fun createFromParcel(parcel: Parcel): InvoinceType {
            return InvoinceType(
                    if (parcel.readInt() == 0) null else  parcel.readInt()
            )
        }


        override fun newArray(size: Int): Array<InvoinceType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A type of 5 writes 1 then 5, and a null type writes only 0, which matches what
     * createFromParcel expects to read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // presence marker, then the value
        type?.let { parcel.writeInt(1); parcel.writeInt(it) }?: run{ parcel.writeInt(0) }
    }
}
