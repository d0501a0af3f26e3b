/*
 * Holds service-center summary figures (trader counts, this month's orders and amount, company,
 * manager contact, rule text) and makes them Parcelable. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order and encoding. Nullable Ints
 * carry a presence flag, and strings are written directly. CREATOR hands the Creator to the
 * platform so it can rebuild instances.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class ServiceCenterBean(
    var totalTrader: Int?, //交易经销商总数
    var currentMonthTrader: Int?, //本月交易经销商数
    var lastMonthTrader: Int?, //上月交易经销商数
    var contrast: String?, //较上月
    var type: Int?,
    var currentMonthOrder: Int?, //本月订单
    var currentMonthMoney: String?, //本月金额
    var orgName: String?, //客户所属公司
    var userName: String?, //客户经理
    var mobile: String?, //客户电话
    var ruleDesc: String? //规则说明
):Parcelable{

    /**
     * Writes fields in declaration order. For each nullable Int, 0 marks null; otherwise 1 is
     * followed by the value, so totalTrader = 5 writes 1, 5 and null writes just 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (totalTrader == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(totalTrader!!)
        }
        if (currentMonthTrader == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(currentMonthTrader!!)
        }
        if (lastMonthTrader == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(lastMonthTrader!!)
        }
        // contrast sits between lastMonthTrader and type, and createFromParcel reads a string at
        // that same position.
        parcel.writeString(contrast)
        if (type == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(type!!)
        }
        if (currentMonthOrder == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(currentMonthOrder!!)
        }
        // The five trailing strings are written as they are, nulls included, and match the five
        // final readString calls.
        parcel.writeString(currentMonthMoney)
        parcel.writeString(orgName)
        parcel.writeString(userName)
        parcel.writeString(mobile)
        parcel.writeString(ruleDesc)
    }

    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ServiceCenterBean> {
        override fun createFromParcel(parcel: Parcel): ServiceCenterBean {
            // Nullable ints are stored as a presence flag followed by the value
            return ServiceCenterBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<ServiceCenterBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServiceCenterBean> = Creator()
    }
}
