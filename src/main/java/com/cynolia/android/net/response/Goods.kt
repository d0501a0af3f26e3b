/*
 * Holds one goods entry's display and purchase data (prices, stock and purchase limits, direct-buy
 * discount fields, gift-activity data) and can be passed between Android components as a
 * Parcelable. writeToParcel flattens every property in declaration order, and the secondary
 * constructor reads them back in that same order, so the two must always be edited together.
 * Nullable numbers and lists travel as a presence flag followed by the value; booleans travel as 0
 * or 1. A few helpers turn the invalidation and gift fields into display decisions and gift-guide
 * text.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class Goods(
    var carMxId: Int?,
    var goodsCount: Int?,
    var lastGoodsCount: Int?, //上一次编辑的商品数量
    var inOnSale: Int?, //上下架
    var picUrl: String?,
    var skuName: String?,
    var skuNo: String?,
    var specs: String?,
    var specsShowName: String?, //展示规格名称
    var status: Int?,
    var marketPrice: String?, //市场价
    var priceAuth: Int?, //价格是否隐藏
    var salePrice: String?, //销售价
    var isChecked_editMode: Boolean = false, //编辑状态下商品是否勾选状态
    var isContract: Boolean = false,    //是否是合约商品
    var isSeven: Int?, //是否七天无理由
    var hasSkuTag: Boolean = false,
    var minOrderInt: Int?,
    var baseUnitName: String?,
    var isTeachLearn: Int?,
    var isLightningChange: Int?,
    var isCoupon: Int?,
    var deliveryDaysType: Int?,
    var deliveryDays: String?,
    var numberOfPurchased: String = "0",   //已购数量,
    var invalidateFlag: Int?,
    var invalidationMsg: String?,
    var pageText: String,//国标、非标、商务协议商品提示
    var isHave: Int,//是否存在库存设置 0不设置,1设置
    var marketMoneyTips: String,//商品的差价
    var difMarketMoney: String,
    var limitType: String,//购买时长
    var limitPrice: String,//面板价格
    var limitBuyNum: Int,//购买数量
    var directBuyFlag: Int,//直采标识（0非直采、1直采）
    var isHaveDiscount: Int,//是否有直采权益(0否 1是)
    var directBuyRights: String? = null, //权益描述
    var discountDoorsill: Int? = null /*门槛*/,
    var discount: String? = null/*折扣比例*/,
    var discountPrice: String? = null/*门槛价*/,
    var giftGoodsList: List<GiftGoodInfo>?,
    var isHaveGiftActivity: Int?,
    var giftGoodsActivityList: List<GiftGoodInfo>?,
    var giftThreshold: Int?,
    var giftGoodsUnit: String?,
    var giftThresholdGoodsList: List<String>?
): Parcelable {
    // Each argument consumes the parcel in exactly the order writeToParcel produced it. Example:
    // carMxId = 12 was written as 1, 12, so the first readInt returns 1 and the second returns 12,
    // while a null carMxId was written as a lone 0 and nothing more is consumed. Adding or
    // reordering a property here without the same change in writeToParcel shifts every later read.
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readInt()!=0,
        parcel.readInt()!=0,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt()!=0,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()!!.let {
            // The flag is followed by an element count, and that many GiftGoodInfo values are
            // rebuilt from the same parcel. GiftGoodInfo must read back exactly what its
            // writeToParcel wrote, or every field after this list is misaligned.
            arrayListOf<GiftGoodInfo>().apply {
                repeat(it) {
                    add( GiftGoodInfo.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()!!.let {
            // This uses the same count-then-items layout as giftGoodsList above.
            arrayListOf<GiftGoodInfo>().apply {
                repeat(it) {
                    add( GiftGoodInfo.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.createStringArrayList(),
    ) {
    }

    // This is true only when invalidateFlag is exactly 1; null, 0 or any other value counts as not
    // invalidated.
    val isInvalidateProduct: Boolean get() {
        invalidateFlag?.let {
            if (it == 1) {
                return true
            }
        }
        return false
    }

    // This is true only when isHaveGiftActivity equals 1; null or any other value gives false.
    fun showGiftGuide(): Boolean {
        isHaveGiftActivity?.let {
            if (it == 1) {
                return true
            }
        }
        return false
    }

    // This is true for a non-null, non-empty giftThresholdGoodsList, the same condition under
    // which getGiftGuideList returns lines.
    fun showGiftGuideList(): Boolean {
        giftThresholdGoodsList?.let {
            if (it.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    // A null or empty list yields no lines. With threshold 2 and unit 件, the list [A] gives one
    // line, 还差2件可得A. The list [A, B] gives three entries: 还差2件可得: followed by A and B.
    fun getGiftGuideList(): List<String> {
        val list = arrayListOf<String>()
        giftThresholdGoodsList?.let {
            if (it.isNotEmpty()) {
                if (giftThresholdGoodsList?.size == 1) {
                    list.add("还差${giftThreshold}${giftGoodsUnit}可得" + giftThresholdGoodsList?.first())
                } else {
                    list.add("还差${giftThreshold}${giftGoodsUnit}可得:")
                    giftThresholdGoodsList?.forEach { item -> list.add(item) }
                }
            }
        }
        return list
    }

    // Returns the first gift entry seven times, always the same instance. A null list gives an
    // empty result, while an empty non-null list makes first() throw NoSuchElementException.
    fun testGiftGoodsList(): List<GiftGoodInfo> {
        val list = arrayListOf<GiftGoodInfo>()
        val one = giftGoodsList?.first()
        one?.run { list.add(this) }
        one?.run { list.add(this) }
        one?.run { list.add(this) }
        one?.run { list.add(this) }
        one?.run { list.add(this) }
        one?.run { list.add(this) }
        one?.run { list.add(this) }
        return list
    }

    // Each nullable Int is written as 1 and then the value, or as a lone 0 when it is null.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        carMxId?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        goodsCount?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        lastGoodsCount?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        inOnSale?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        parcel.writeString(picUrl)
        parcel.writeString(skuName)
        parcel.writeString(skuNo)
        parcel.writeString(specs)
        parcel.writeString(specsShowName)
        status?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        parcel.writeString(marketPrice)
        priceAuth?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        parcel.writeString(salePrice)
        // compareTo(false) writes 1 for true and 0 for false, and the constructor restores the
        // value with readInt() != 0.
        parcel.writeInt(isChecked_editMode.compareTo(false))
        parcel.writeInt(isContract.compareTo(false))
        isSeven?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        parcel.writeInt(hasSkuTag.compareTo(false))
        minOrderInt?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        parcel.writeString(baseUnitName)
        isTeachLearn?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        isLightningChange?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        isCoupon?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        deliveryDaysType?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        parcel.writeString(deliveryDays)
        parcel.writeString(numberOfPurchased)
        invalidateFlag?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        parcel.writeString(invalidationMsg)
        // The constructor reads these non-null Strings back with !!, so the result depends on
        // these writes never storing null.
        parcel.writeString(pageText)
        parcel.writeInt(isHave)
        parcel.writeString(marketMoneyTips)
        parcel.writeString(difMarketMoney)
        parcel.writeString(limitType)
        parcel.writeString(limitPrice)
        parcel.writeInt(limitBuyNum)
        parcel.writeInt(directBuyFlag)
        parcel.writeInt(isHaveDiscount)
        parcel.writeString(directBuyRights)
        discountDoorsill?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        parcel.writeString(discount)
        parcel.writeString(discountPrice)
        // A present list is written as 1, then its size, then each element with the same flags. An
        // empty list (1, 0) and a null list (0) therefore stay distinct after the round trip.
        giftGoodsList?.run {
            parcel.writeInt(1)
            parcel.writeInt(size)
            forEach {
                it.writeToParcel(parcel, flags)
            }
        }?: parcel.writeInt(0)
        isHaveGiftActivity?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        giftGoodsActivityList?.run {
            parcel.writeInt(1)
            parcel.writeInt(size)
            forEach {
                it.writeToParcel(parcel,flags)
            }
        }?:parcel.writeInt(0)
        giftThreshold?.run { parcel.writeInt(1); parcel.writeInt(this) }?: parcel.writeInt(0)
        parcel.writeString(giftGoodsUnit)
        // This list has no presence flag; createStringArrayList in the constructor gives back null
        // for a null list.
        parcel.writeStringList(giftThresholdGoodsList)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that Parcel
    // looks up to rebuild a Goods.
    companion object CREATOR : Parcelable.Creator<Goods> {
        override fun createFromParcel(parcel: Parcel): Goods {
            return Goods(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, which Parcel fills when
         * reading arrays of Goods.
         */
        override fun newArray(size: Int): Array<Goods?> {
            return arrayOfNulls(size)
        }
    }
}
