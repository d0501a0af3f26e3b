/*
 * A goods entry with SKU, name, image URL and a "more" flag that can be passed in a Parcel.
 * writeToParcel and createFromParcel must read and write the fields in the same order.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class GoodsRange(
    var skuNo: String?,
    var goodsName: String?,
    var imageUrl: String?,
    var isMore: Boolean = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GoodsRange> {
        override fun createFromParcel(parcel: Parcel): GoodsRange {
            return GoodsRange(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GoodsRange?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(skuNo)
        parcel.writeString(goodsName)
        parcel.writeString(imageUrl)
        parcel.writeInt(if (isMore) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
