/*
 * Pairs an optional numeric receipt type with its description and makes the pair Parcelable.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class ReceiptType(
        var type: Int? = null,
        var desc: String? = null
) : Parcelable {
    /**
     * The constructor reads the flag first, and only a nonzero flag causes a second readInt. For
     * example, 1 then 5 gives type 5, while a lone 0 gives null; desc is read after either case.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag tells whether a type value follows
        val type = type
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReceiptType> {
        override fun createFromParcel(parcel: Parcel): ReceiptType {
            return ReceiptType(parcel)
        }

        override fun newArray(size: Int): Array<ReceiptType?> {
            return arrayOfNulls(size)
        }
    }
}
