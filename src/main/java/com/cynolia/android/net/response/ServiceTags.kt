/*
 * Holds a group of service tags, with its nested ServiceTagList entries and an icon value. It also
 * derives a string resource for the icon and a joined display text. The list is parcelled as a
 * presence flag, then a count, then each entry through its own writeToParcel. The Parcel
 * constructor reads these back in that same order.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable
import com.cynolia.android.R

data class ServiceTags(var serviceTagName: String?,//服务标签name
                       var serviceTagCode: String?,//服务标签code
                       var serviceTagList: List<ServiceTagList>?,//服务标签条目
                       var icon: String?//服务标签icon

) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else arrayListOf<ServiceTagList>().apply {
            // The count is read once as the loop bound, and each entry is then rebuilt with
            // ServiceTagList's creator. A flag of 0 gives a null list, not an empty one.
            for (item in 0 until parcel.readInt()) {
                add(ServiceTagList.createFromParcel(parcel))
            }
        },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceTagName)
        parcel.writeString(serviceTagCode)
        if ( null == serviceTagList  ) {
            parcel.writeInt(0);
        }else{
            parcel.writeInt(1)
            parcel.writeInt(serviceTagList!!.size)
            serviceTagList!!.forEach{
                it.writeToParcel(parcel,flags)
            }
        }

        parcel.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceTags> {
        override fun createFromParcel(parcel: Parcel): ServiceTags {
            return ServiceTags(parcel)
        }

        override fun newArray(size: Int): Array<ServiceTags?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Any icon value not listed, including null, falls back to the first resource.
     */
    val resId: Int
        get() = when(this.icon){
            "\\ue9b2"->R.string.icon_fang_xg
            "\\ue9b4"->R.string.icon_zhu_cd
            "\\ue9b5"->R.string.icon_bao_th
            "\\ue9b6"->R.string.icon_zhun_sd
            else->R.string.icon_fang_xg
        }


    /**
     * Joins the tag names with " · " and puts no separator after the last name, so names A, B and
     * C give "A · B · C". A null list gives an empty string, and a null name shows as "null".
     */
    val serviceTagContent :String
    get() {
        var serviceName = ""
        if (serviceTagList!= null){
            serviceTagList!!.forEachIndexed() { index, item ->
                serviceName += if (index == serviceTagList!!.size - 1) serviceTagList!![index].serviceTagName.toString() else serviceTagList!![index].serviceTagName + " · "
            }
        }
        return serviceName
    }
}
