/*
 * Holds one goods line of an order detail and moves it through Android Parcels. writeToParcel
 * writes the fields in a fixed order, and Creator.createFromParcel reads them back in that same
 * order, so adding, removing or reordering a field means changing both. Each nullable Int is
 * written as a 0/1 presence flag, followed by the value only when it is present. getServiceTags_2
 * turns the tag list into one display string.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

/**
 * description :商品详情
 */
data class DetailGoodsBean(
    var goodsModel: String?,//型号
    var goodsName: String?,//商品名称
    var goodsNum: Int?,//数量
    var goodsSku: String?,//sku
    var goodsUri: String?,//图片
    var isSeven: Int?,//1：7天无理由退货服务 0：非此服务
    var marketMoney: String?,//单件市场价
    var orderNo: String?,//订单号
    var salesMoney: String?,//单件销售价
    var specs: String?,//规格
    var storeRemark: String?,//备注
    var isContract: Int?,//是否是合约产品 0:非 1:是
    var isTeachLearn: Int?,//加价：0：普通产品 1：带教加价产品 2：学习加价产品
    var isLightningChange: Int?, //是否是闪电换新产品 0:否 1：是
    var serviceTags: ArrayList<String>?,
) : Parcelable {
    /**
     * Joins serviceTags with the 、 separator and leaves none after the last tag, e.g.
     * ["A","B","C"] gives "A、B、C"; a null or empty list gives an empty string.
     */
    fun getServiceTags_2(): String {
        var text: String = ""
        if (serviceTags != null) {
            for (index in 0 until (serviceTags?.size ?: 0)) {
                text = if (index == (serviceTags?.size ?: 0) - 1) {
                    "$text${serviceTags?.get(index)}"
                } else {
                    "$text${serviceTags?.get(index)}、"
                }
            }
        }
        return text
    }

    /**
     * The order of writes here is the wire format; the Creator below must read in exactly this
     * sequence, or every later field shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goodsModel)
        parcel.writeString(goodsName)


        if (goodsNum == null) {//先写入是否为空的标记
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(goodsNum!!)//若参数不为空，则存储该参数
        }

        parcel.writeString(goodsSku)
        parcel.writeString(goodsUri)


        if (isSeven == null) {//先写入是否为空的标记
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isSeven!!)//若参数不为空，则存储该参数
        }

        parcel.writeString(marketMoney)
        parcel.writeString(orderNo)
        parcel.writeString(salesMoney)
        parcel.writeString(specs)
        parcel.writeString(storeRemark)
        if (isContract == null) {//先写入是否为空的标记
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isContract!!)//若参数不为空，则存储该参数
        }

        if (isTeachLearn == null) {//先写入是否为空的标记
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isTeachLearn!!)//若参数不为空，则存储该参数
        }
        if (isLightningChange == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isLightningChange!!)
        }
        // Written last, so the Creator reads it with createStringArrayList as its final argument.
        parcel.writeStringList(serviceTags)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kotlin evaluates constructor arguments left to right, so each flag readInt runs before its
     * value readInt; a flag of 0 skips the value read, matching the single int written for null.
     */
    class Creator : Parcelable.Creator<DetailGoodsBean> {
        override fun createFromParcel(parcel: Parcel): DetailGoodsBean {
            return DetailGoodsBean(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),//先判断是否存参过，若存参就解析，若不存参不解析
                parcel.readString(),
                parcel.readString(),

                if (parcel.readInt() == 0) null else parcel.readInt(),//先判断是否存参过，若存参就解析，若不存参不解析
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),

                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<DetailGoodsBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetailGoodsBean> = Creator()
    }
}
