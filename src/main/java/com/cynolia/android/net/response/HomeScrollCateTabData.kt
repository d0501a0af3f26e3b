/*
 * Holds a category id and name for a tab, and is Parcelable. It writes a presence marker before
 * the id and then the name, and Creator reads them back in the same order.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class HomeScrollCateTabData(
    var categoryId: Int?,
    var categoryName: String?
) :Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The 0/1 marker keeps a null id apart from an id of 0.
        if (categoryId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(categoryId!!)
        }
        out.writeString(categoryName)
    }

    class Creator : Parcelable.Creator<HomeScrollCateTabData> {
        override fun createFromParcel(parcel: Parcel): HomeScrollCateTabData {
            // A marker of 0 gives a null id without reading a value; otherwise the next Int is the
            // id.
            return HomeScrollCateTabData(
                if(parcel.readInt()==0)  null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HomeScrollCateTabData?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeScrollCateTabData> = Creator()
    }
}
