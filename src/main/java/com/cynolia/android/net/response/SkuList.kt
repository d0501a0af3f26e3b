/*
 * Holds one goods line of an order, with selection and edit state, and lets Android pass it
 * between components through a Parcel. writeToParcel writes the fields in declaration order, and
 * Creator.createFromParcel reads them back in exactly that order, so the two must be changed
 * together. The CREATOR companion field is what the platform looks up to rebuild instances.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

/**
 * isChecked, editNum, isEdit and isEnable have defaults, so callers may omit them; giftFlag has
 * none and must be passed.
 */
data class SkuList(
        var orderGoodsId: Int?,
        var goodsSku: String?,
        var goodsName: String?,
        var goodsNum: Int?,
        var skuNum: String?,
        var noSelectReason: String?,
        var numNoSelectReason: String?,
        var goodsModel: String?,
        var specs: String?,
        var goodsDomain: String?,
        var goodsUri: String?,
        var hasSelectFlag: Int?,
        var isChecked: Boolean = false,
        var editNum: Int = 1,
        var isEdit: Boolean? = false,
        var isEnable: Boolean? = true,
        var giftFlag: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are prefixed with a presence flag (0 = null, 1 = value follows)
        if (orderGoodsId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderGoodsId!!)
        }

        parcel.writeString(goodsSku)
        parcel.writeString(goodsName)
        if (goodsNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(goodsNum!!)
        }
        parcel.writeString(skuNum)
        parcel.writeString(noSelectReason)
        parcel.writeString(numNoSelectReason)
        parcel.writeString(goodsModel)
        parcel.writeString(specs)
        parcel.writeString(goodsDomain)
        parcel.writeString(goodsUri)
        if (hasSelectFlag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(hasSelectFlag!!)
        }
        // A non-null Boolean needs no presence flag: true is written as 1 and false as 0, and the
        // reader treats any non-zero value as true.
        parcel.writeInt(if (isChecked) 1 else 0)
        parcel.writeInt(editNum)
        if (isEdit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A nullable Boolean takes two ints, the flag and then 1 or 0; for example, isEdit =
            // false writes 1, 0, while null writes only 0.
            parcel.writeInt(if (isEdit!!) 1 else 0)
        }

        if (isEnable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isEnable!!) 1 else 0)
        }
        parcel.writeString(giftFlag)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SkuList> {
        override fun createFromParcel(parcel: Parcel): SkuList {
            // A nullable Int reads its flag first and reads the value only when the flag is
            // non-zero, which keeps every later read aligned with what was written.
            return SkuList(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<SkuList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkuList> = Creator()
    }

}
