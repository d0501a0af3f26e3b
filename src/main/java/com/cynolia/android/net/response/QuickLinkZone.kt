/*
 * Holds one quick-link entry so Android can pass it between components as a Parcel. writeToParcel
 * writes the seven fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class QuickLinkZone(
        var spacialName: String?,
        var specialTitle: String?,
        var picUrl: String?,
        var type: Int = 0,
        var portUrl: String?,
        var showContent: String?,
        var extraName: String?
):Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * This order must match the Parcel constructor exactly. type is written as an int between the
     * third and fourth strings, so moving a line on either side shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(spacialName)
        parcel.writeString(specialTitle)
        parcel.writeString(picUrl)
        parcel.writeInt(type)
        parcel.writeString(portUrl)
        parcel.writeString(showContent)
        parcel.writeString(extraName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuickLinkZone> {
        override fun createFromParcel(parcel: Parcel): QuickLinkZone {
            return QuickLinkZone(parcel)
        }

        override fun newArray(size: Int): Array<QuickLinkZone?> {
            return arrayOfNulls(size)
        }
    }
}
