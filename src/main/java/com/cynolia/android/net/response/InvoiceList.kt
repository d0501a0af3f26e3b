/*
 * Holds one invoice entry as a data class that Android can pass between components as a
 * Parcelable. writeToParcel flattens the fields in constructor order, and CREATOR.createFromParcel
 * rebuilds an instance by reading them back in that same order. Each nullable Int, and the
 * nullable isEnable, is sent as a presence marker followed by the value. Strings are written
 * directly, and isChecked is written as a single int.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class InvoiceList(
    var invoiceMoney: String?,
    var addTime: String?,
    var billType: Int?,
    var invoiceType: String?,
    var invoiceMes: String?,
    var invoiceId: Int?,
    var invoiceCode: String?,
    var invoiceNo: String?,
    var invoiceColorType: Int?,
    var invoiceHref: String?,
    var noShowMsg: String?,
    var selectFlag: Int?,
    var noSelectMsg: String?,
    var hasSelectFlag: Int?,
    var isChecked:Boolean = false,//是否勾选
    var isEnable :Boolean? = true//是否可用
):Parcelable{

    /**
     * Reads every field in exactly the order writeToParcel writes them, so a field added, removed
     * or moved on one side must be changed on the other too, or every later field shifts.
     */
    companion object CREATOR : Parcelable.Creator<InvoiceList> {
        override fun createFromParcel(parcel: Parcel): InvoiceList {
            // Kotlin evaluates arguments left to right, so for each nullable Int the marker is
            // read first and the value is read only when the marker is nonzero.
            return InvoiceList(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),

                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt()!=0,
                if (parcel.readInt() == 0) null else  parcel.readInt() !=0
            )
        }

        override fun newArray(size: Int): Array<InvoiceList?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable Int is written as a marker and then its value: billType 3 writes 1 then 3,
     * while a null billType writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(invoiceMoney)
        parcel.writeString(addTime)
        if (billType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1);
            billType?.let { parcel.writeInt(it) }
        }
        parcel.writeString(invoiceType)
        parcel.writeString(invoiceMes)
        if (invoiceId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            invoiceId?.let { parcel.writeInt(it) }
        }
        parcel.writeString(invoiceCode)
        parcel.writeString(invoiceNo)
        if (invoiceColorType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            invoiceColorType?.let { parcel.writeInt(it) }
        }
        parcel.writeString(invoiceHref)
        parcel.writeString(noShowMsg)
        if (selectFlag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            selectFlag?.let { parcel.writeInt(it) }
        }
        parcel.writeString(noSelectMsg)
        if (hasSelectFlag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            hasSelectFlag?.let { parcel.writeInt(it) }
        }
        // isChecked cannot be null, so it is written as one int with no marker: true becomes 1.
        parcel.writeInt(if (isChecked) 1 else 0)
        // isEnable gets a marker and then 1 or 0, so true writes 1,1, false writes 1,0 and null
        // writes 0.
        if (isEnable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            isEnable?.let { parcel.writeInt(if (it) 1 else 0) }
        }
    }
}
