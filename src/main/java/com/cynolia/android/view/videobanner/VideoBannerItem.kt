/*
 * Carries one banner entry across Intents as a Parcelable, with writeToParcel and CREATOR using
 * the same field order and types.
 */
package com.cynolia.android.view.videobanner

import android.os.Parcel
import android.os.Parcelable

data class VideoBannerItem(var url: String? = null, var videoFlag: Boolean = false, var tag: String = "", var cover: String? = null, var resId: Int = 0) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(url)
            // Stored as 1 or 0 and read back as true for any non-zero value.
            writeInt(if (videoFlag) 1 else 0)
            writeString(tag)
            writeString(cover)
            writeInt(resId)
        }
    }

    companion object CREATOR : Parcelable.Creator<VideoBannerItem> {
        /**
         * tag is always written from a non-null String, so the !! holds for parcels made by
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) = VideoBannerItem(
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<VideoBannerItem>(size)
    }
}
