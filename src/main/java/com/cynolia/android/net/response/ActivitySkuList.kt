/*
 * Makes a three-string SKU entry parcelable so it can travel in Intents or Bundles. All fields are
 * nullable and are written and read back in the same order.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class ActivitySkuList(
        var skuName: String?,
        var skuNo: String?,
        var picUrl: String?
) : Parcelable{
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(skuName)
                parcel.writeString(skuNo)
                parcel.writeString(picUrl)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<ActivitySkuList> {
                /**
                 * Reads the strings in the order writeToParcel wrote them, and a field written as
                 * null comes back as null.
                 */
                override fun createFromParcel(parcel: Parcel): ActivitySkuList {
                        return ActivitySkuList(
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString()
                        )
                }

                override fun newArray(size: Int): Array<ActivitySkuList?> {
                        return arrayOfNulls(size)
                }
        }
}
