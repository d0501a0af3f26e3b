/*
 * Carries one service content tag, both as an adapter list item and as a Parcelable. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them. Each nullable Int
 * field is preceded by a presence flag. getItemType is the value a multi-type adapter uses to pick
 * the layout.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class ServiceTagList(var serviceTagName: String?,//服务内容标签name
                          var serviceTagCode: String?,//服务内容标签code
                          var categoryId: String?,//品类ID
                          var resId: Int?,
                          var serviceDescription: String?,
                          var serviceParentTagName: String?,//父级标签名称
                          var serviceParentIconName: String?,//父级标签使用的icon
                          @get:JvmName("getItemType_2")
                          var itemType: Int? = 0

) : Parcelable, MultiItemEntity {
    /**
     * A null itemType counts as type 0. The JvmName on the property renames its generated getter
     * so it doesn't clash with this override.
     */
    override fun getItemType(): Int {
        return itemType ?: 0
    }

    /**
     * Each Int field is read as a flag and then the value, where a flag of 0 means null. A null
     * resId therefore comes back as null rather than 0, and the read order must stay in step with
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceTagName)
        parcel.writeString(serviceTagCode)
        parcel.writeString(categoryId)
        if (resId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(resId!!)
        }
        parcel.writeString(serviceDescription)
        parcel.writeString(serviceParentTagName)
        parcel.writeString(serviceParentIconName)
        if (itemType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(itemType!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is the CREATOR that Parcelable requires, and ServiceTags calls
     * createFromParcel directly on it for nested entries.
     */
    companion object CREATOR : Parcelable.Creator<ServiceTagList> {
        override fun createFromParcel(parcel: Parcel): ServiceTagList {
            return ServiceTagList(parcel)
        }

        override fun newArray(size: Int): Array<ServiceTagList?> {
            return arrayOfNulls(size)
        }
    }

}
