/*
 * Holds a coupon's amount, tip text and optional id. It flattens these into an Android Parcel, and
 * CREATOR rebuilds them reading fields in the same order.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class CouponMessage(
        var couponAmount:String?,
        var couponTip:String?,
        var couponId:Int?
        ):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(couponAmount)
            writeString(couponTip)
            // a leading 0/1 flag marks whether couponId is present
            val id = couponId
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(id)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CouponMessage> {
        override fun createFromParcel(parcel: Parcel): CouponMessage {
            // Reads the fields in the order writeToParcel wrote them. The first int is the
            // presence flag, so 0 gives a null id without reading a second int, and 1 reads the id
            // that follows.
            return CouponMessage(parcel.readString(),parcel.readString(),if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<CouponMessage?> {
            return arrayOfNulls(size)
        }
    }
}
