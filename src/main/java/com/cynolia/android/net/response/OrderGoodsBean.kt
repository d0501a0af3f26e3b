package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A goods row of an order in the order list. Order data writes it inline into its own parcel and
 * reads it back through OrderGoodsBean.CREATOR, so CREATOR is declared by hand: the one @Parcelize
 * generates is not visible to Kotlin callers.
 */
data class OrderGoodsBean(
    var goodsName: String? = null, //商品名称
    var goodsUri: String? = null, //图片
    var goodsNum: Int? = null, //数量
    var salesMoney: String? = null, //单件销售价
    var isContract: Int? = null, //是否是合约产品 0:非 1:是
    var isSeven: Int? = null, //1：7天无理由退货服务 0：非此服务
    var isTeachLearn: Int? = null, //加价：0：普通产品 1：带教加价产品 2：学习加价产品
    var isLightningChange: Int? = null //是否是闪电换新产品 0:否 1：是
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        readNullableInt(parcel),
        parcel.readString(),
        readNullableInt(parcel),
        readNullableInt(parcel),
        readNullableInt(parcel),
        readNullableInt(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goodsName)
        parcel.writeString(goodsUri)
        writeNullableInt(parcel, goodsNum)
        parcel.writeString(salesMoney)
        writeNullableInt(parcel, isContract)
        writeNullableInt(parcel, isSeven)
        writeNullableInt(parcel, isTeachLearn)
        writeNullableInt(parcel, isLightningChange)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderGoodsBean> {
        override fun createFromParcel(parcel: Parcel): OrderGoodsBean {
            return OrderGoodsBean(parcel)
        }

        override fun newArray(size: Int): Array<OrderGoodsBean?> {
            return arrayOfNulls(size)
        }

        // A nullable Int is a flag (0 = null, 1 = present) followed by the value when present.
        private fun writeNullableInt(parcel: Parcel, value: Int?) {
            if (value == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(value)
            }
        }

        private fun readNullableInt(parcel: Parcel): Int? {
            return if (parcel.readInt() == 0) null else parcel.readInt()
        }
    }
}
