/*
 * Describes one gift SKU and copies it through a Parcel. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, and CREATOR hands that constructor to Android,
 * so both sides must change together.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class GiftGoodInfo(
        var skuNo: String?,
        var skuName: String?,
        var skuNum: Int?,
        var picUrl: String?,
        var priceUnitName: String?,
        var marketPrice: String?,
        var activityRuleMessage: String?
) : Parcelable {
    /**
     * Arguments are evaluated left to right, so the skuNum flag is read after the two strings,
     * which matches the write side.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            // 0 marks a null count, otherwise the count follows
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(skuNo)
        parcel.writeString(skuName)
        val num = skuNum
        // A skuNum of 3 is written as 1 then 3, while null is written as just 0 with no value int
        // after it.
        if (num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(num)
        }
        parcel.writeString(picUrl)
        parcel.writeString(priceUnitName)
        parcel.writeString(marketPrice)
        parcel.writeString(activityRuleMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftGoodInfo> {
        override fun createFromParcel(parcel: Parcel): GiftGoodInfo {
            return GiftGoodInfo(parcel)
        }

        override fun newArray(size: Int): Array<GiftGoodInfo?> {
            return arrayOfNulls(size)
        }
    }


}
