/*
 * Carries one coupon's fields so that Android can pass them between components as a Parcel.
 * writeToParcel writes the fields in constructor order. Each nullable number, the Boolean and the
 * list are preceded by a 1 or 0 presence flag, while strings go through writeString.
 * Creator.createFromParcel reads in that same order, reading each flag before its value, so the
 * two methods must change together.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class CouponItem(
    var couponId: Int?,                 // 优惠券ID
    var couponCode: String?,         // 优惠券code
    var couponType: Int?,               // 优惠券类型(平台优惠券，品牌优惠券)
    var denomination: String?,       // 面额
    var useLimit: String?,           // 使用条件,为空时无门槛
    var limitType: Int?,                // 品类限制,0-全部
    var selected: Boolean?,
    var isExpire: Int?,                 // 是否过期0否，1是
    var couponDesc: String?,         // 优惠卷描述
    var useDate: String?,            // 使用有效期
    var useLabel: Int?,                 // 使用标签,0默认1仅限VIP使用
    var useApp: Int?,                   // 使用平台,1WEB，2APP，3WAP，
    var couponStatus: Int?,             // 优惠券状态,0-未使用,1-锁定单据,2-占用单据,3-已使用,4-已过期
    var skuNoList: ArrayList<GoodsRange>?,
    var noUseContent: String?,         // 不可用时的文案
    var unAvailableCode: Int?           //不可用时的码值  1type不一致,2品牌不一致,3、商品不可用
    ) :Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponItem> = Creator()
    }

    class Creator : Parcelable.Creator<CouponItem> {
        override fun createFromParcel(parcel: Parcel): CouponItem {
            // Arguments are read in parameter order. For a flagged field, the condition's readInt
            // consumes the flag before the value's readInt, so a written 0 yields null and a
            // written 1,5 yields 5.
            return CouponItem(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else ArrayList<GoodsRange>().apply {
                    // Reached only after a nonzero flag; the written size gives the entry count,
                    // e.g. 1,2 is followed by two entries.
                    val count = parcel.readInt()
                    for (i in 0 until count) {
                        // Must consume exactly what GoodsRange.writeToParcel wrote, or every later
                        // field is misread.
                        add(GoodsRange.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CouponItem?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // let writes 1 and the value and returns Unit, which is non-null, so the elvis branch
            // writing 0 runs only when the field is null.
            couponId?.let {
                writeInt(1)
                writeInt(it)
            }?:writeInt(0)
            writeString(couponCode)
            couponType?.let {
                writeInt(1)
                writeInt(it)
            }?:writeInt(0)
            writeString(denomination)
            writeString(useLimit)
            limitType?.let {
                writeInt(1)
                writeInt(it)
            }?:writeInt(0)
            // The Boolean travels as flag then 1 or 0; the reader turns a nonzero value into true.
            selected?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            }?:writeInt(0)
            isExpire?.let {
                writeInt(1)
                writeInt(it)
            }?:writeInt(0)

            writeString(couponDesc)
            writeString(useDate)
            useLabel?.let {
                writeInt(1)
                writeInt(it)
            }?:writeInt(0)
            useApp?.let {
                writeInt(1)
                writeInt(it)
            }?:writeInt(0)
            couponStatus?.let {
                writeInt(1)
                writeInt(it)
            }?:writeInt(0)
            // A null list writes only 0, and an empty list writes 1 then size 0.
            skuNoList?.let { _skuNoList ->
                writeInt(1)
                writeInt(_skuNoList.size)
                _skuNoList.forEach {
                    it.writeToParcel(out, flags)
                }
            }?:writeInt(0)
            writeString(noUseContent)
            unAvailableCode?.let {
                writeInt(1)
                writeInt(it)
            }?:writeInt(0)

        }


    }

}
