/*
 * Holds a contact's name, phone numbers and province/city/district address, and passes between
 * Android components as a Parcelable. Region picks are copied in by update, and
 * updateAddressDetail builds the combined display address. The hand-written writeToParcel and the
 * CREATOR reader must use the same field order, with each nullable region code written after a
 * presence flag.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable
import com.solledex.widget.addressselect.Region

data class ContactData(
    var contactUserName:String?,  //姓名
    var contactMobile:String?,//固定电话
    var mobile:String,//手机号
    var contactProvince:Int?,//省级内码
    var contactProvinceName:String?,//省级名称
    var contactCity:Int?,//市级内码
    var contactCityName:String?,//市级名称
    var contactArea:Int?,//区级内码
    var contactAreaName:String?,//区级名称
    var contactAddress:String?,//客户详细地址
    var contactAddressName:String? //选择省市区+输入详细地址拼接的
) : Parcelable {
    /**
     * Copies the id and name from each selected Region. A null selection sets both fields of that
     * level to null instead of keeping the old values.
     */
    fun update(selectProvince: Region?, selectCity: Region?, selectDistrict: Region?) {
        contactProvince = selectProvince?.regionId
        contactProvinceName = selectProvince?.regionName
        contactCity = selectCity?.regionId
        contactCityName = selectCity?.regionName
        contactArea = selectDistrict?.regionId
        contactAreaName = selectDistrict?.regionName

    }

    /**
     * Reads the argument's fields, not this object's. It joins the province, then the city unless
     * it equals the province, then the area unless it equals the city, then the detail address,
     * with missing parts left empty. For example, province "P", city "P", area "D" and address "X"
     * give "PDX". A null argument gives an empty string, and a null province name drops the city
     * too.
     */
    fun updateAddressDetail(contactData:ContactData?) {
        contactAddressName = "${contactData?.contactProvinceName?.let{"$it${if(contactData.contactCityName != contactData.contactProvinceName) contactData.contactCityName ?: "" else ""}"} ?: ""}" +
                "${if(contactData?.contactAreaName != contactData?.contactCityName) contactData?.contactAreaName ?: "" else ""}" +
                "${contactData?.contactAddress ?: ""}"
    }



    companion object CREATOR : Parcelable.Creator<ContactData> {
        override fun createFromParcel(parcel: Parcel): ContactData {
            // Reads fields in the order writeToParcel writes them. For each region code, a flag of
            // 0 gives null, and any other flag means a second readInt holds the value.
            return ContactData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<ContactData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contactUserName)
        parcel.writeString(contactMobile)
        parcel.writeString(mobile)

        // nullable ints are written as a presence flag followed by the value
        contactProvince.let {
            if(it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        parcel.writeString(contactProvinceName)


        contactCity.let {
            if(it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        parcel.writeString(contactCityName)

        contactArea.let {
            if(it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        parcel.writeString(contactAreaName)
        parcel.writeString(contactAddress)
        parcel.writeString(contactAddressName)

    }
}
