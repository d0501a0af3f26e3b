/*
 * Carries a banner's image URL, link URL, show type and advertise id, and is Parcelable so it can
 * travel between Android components. writeToParcel and Creator.createFromParcel must keep the same
 * field order.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class HomeMiddleBanner(
    var imgUrl: String?,
    var url: String?,
    var showType: Int?,
    var advertiseId: Int?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(imgUrl)
        out.writeString(url)
        // Each nullable Int is written as a 0/1 presence marker, then the value only if present,
        // so null and 0 stay distinct.
        if (showType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(showType!!)
        }
        if (advertiseId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(advertiseId!!)
        }
    }

    class Creator : Parcelable.Creator<HomeMiddleBanner> {
        override fun createFromParcel(parcel: Parcel): HomeMiddleBanner {
            // Reads in writeToParcel's order; for example, marker 1 then 5 gives 5, while marker 0
            // gives null.
            return HomeMiddleBanner(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<HomeMiddleBanner?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android needs to find the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HomeMiddleBanner> = Creator()
    }
}
