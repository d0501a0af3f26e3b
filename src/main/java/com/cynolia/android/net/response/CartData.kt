/*
 * Holds the cart summary returned by the server and lets it travel between Android components as a
 * Parcelable. writeToParcel flattens the fields in declaration order, and the Parcel constructor
 * reads them back in that same order, so both must change together. Nullable numbers and the
 * Boolean are stored as a presence int followed by the value, strings rely on Parcel's own null
 * handling, and nested objects write themselves after a presence int. CREATOR hands incoming
 * parcels to the Parcel constructor.
 */
package com.cynolia.android.net.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class CartData(
    //是否采购工程师
    var aduitPriceMode: Boolean?,
    //所选品类
    var checkedCategoryCount: Int?,
    //所选总数
    var checkedTotalCount: Int?,
    //商品列表
    var goodsList: List<Goods>?,
    //选中商品的合计
    var totalPrice: String,
    //0 不展示 1 需要展示
    var isShowWin: Int?,
    //是否展示市场价，1:是，0，否
    var hasAuthSeeMPrice: Int?,
    //优惠提示语
    var couponMessage: String?,
    //优惠金额;如果值为 0显示 0,不显示金额,有值显示金额
    var couponPrice: String?,
    //优惠code
    var couponCode: String?,
    //已优惠总额
    var totalCouponedAmount: String?,
    //是否首单 0否 1是
    var isFirst: Int?,
    //爱心腹捐
    var charityDonation: CharityDonation?,
    //限制优惠券、活动、阶梯价
    var limitInfo: LimitInfo?
) : Parcelable {
    /**
     * Each read must match the write order exactly, because one missing or extra readInt shifts
     * every later field. For aduitPriceMode, the ints 1,1 give true, 1,0 give false, and a lone 0
     * gives null.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        (if (parcel.readInt() != 0) parcel.readInt() != 0 else null),
        (if (parcel.readInt() != 0) parcel.readInt() else null),
        (if (parcel.readInt() != 0) parcel.readInt() else null),
        // presence flag, then element count, then each element with its own null flag
        parcel.readInt().let { if (it != 0) {
                val size = parcel.readInt()
                ArrayList<Goods?>(size).apply {
                    repeat(size) {
                        // A 0 flag restores a null element in the list, and a 1 means that Goods
                        // bytes follow.
                        add(if (parcel.readInt() != 0) Goods.CREATOR.createFromParcel(parcel) else null)
                    }
                }
            } else null } as List<Goods>?,
        parcel.readString()!!,
        (if (parcel.readInt() != 0) parcel.readInt() else null),
        (if (parcel.readInt() != 0) parcel.readInt() else null),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        (if (parcel.readInt() != 0) parcel.readInt() else null),
        if (parcel.readInt() != 0) CharityDonation.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcelableCreator<LimitInfo>().createFromParcel(parcel) else null,
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Null is written as a single 0; otherwise a 1 comes first, then the value, with the
        // Boolean mapped to 1 or 0.
        if (aduitPriceMode == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (aduitPriceMode!!) 1 else 0)
        }
        if (checkedCategoryCount == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(checkedCategoryCount!!)
        }
        if (checkedTotalCount == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(checkedTotalCount!!)
        }
        // Two goods where the second is null are written as 1, 2, 1, the first Goods' bytes, then
        // 0.
        if (goodsList == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(goodsList!!.size)
            for (goods in goodsList!!) {
                if (goods == null) parcel.writeInt(0)
                else {
                    parcel.writeInt(1)
                    goods.writeToParcel(parcel, flags)
                }
            }
        }
        // totalPrice is non-null, so it has no presence flag, and the reader asserts non-null on
        // this string.
        parcel.writeString(totalPrice)
        if (isShowWin == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(isShowWin!!)
        }
        if (hasAuthSeeMPrice == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(hasAuthSeeMPrice!!)
        }
        // These nullable strings need no flag because writeString and readString encode null
        // themselves.
        parcel.writeString(couponMessage)
        parcel.writeString(couponPrice)
        parcel.writeString(couponCode)
        parcel.writeString(totalCouponedAmount)
        if (isFirst == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(isFirst!!)
        }
        // The flag lets the reader skip CharityDonation.CREATOR when nothing was written.
        if (charityDonation == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            charityDonation!!.writeToParcel(parcel, flags)
        }
        if (limitInfo == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            limitInfo!!.writeToParcel(parcel, flags)
        }
    }

    /**
     * Android looks up this CREATOR to rebuild CartData objects from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CartData> {
        override fun createFromParcel(parcel: Parcel): CartData {
            return CartData(parcel)
        }

        override fun newArray(size: Int): Array<CartData?> {
            return arrayOfNulls(size)
        }
    }
}
