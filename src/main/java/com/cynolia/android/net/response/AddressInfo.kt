/*
 * Holds a province and city selection as nullable ids and names and makes it parcelable. The
 * update method replaces all four values at once.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class AddressInfo(
    var cityId: Int?,
    var cityName: String?,
    var provinceId: Int?,
    var provinceName: String?

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable Int is preceded by a presence flag. A 0 means null and nothing follows, while
     * a 1 means the value follows, so cityId 5 writes 1 then 5.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (this.cityId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.cityId!!)
        }
        parcel.writeString(this.cityName)
        if (this.provinceId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.provinceId!!)
        }
        parcel.writeString(this.provinceName)
    }

    companion object CREATOR : Parcelable.Creator<AddressInfo> {

        override fun createFromParcel(parcel: Parcel): AddressInfo {
            // The flag decides whether a second readInt happens, so the read order must stay flag,
            // value, string exactly as written.
            val cityId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val cityName = parcel.readString()
            val provinceId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val provinceName = parcel.readString()
            return AddressInfo(cityId, cityName, provinceId, provinceName)
        }

        override fun newArray(size: Int): Array<AddressInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Overwrites all four fields, replacing them with nulls when nulls are passed.
     */
    fun update(provinceName: String?, provinceId: Int?, cityName: String?, cityId: Int?) {
        this.provinceName = provinceName
        this.provinceId = provinceId
        this.cityName = cityName
        this.cityId = cityId
    }
}
