/*
 * Holds one banner's image link, target link and display type, and flattens them into a Parcel and
 * rebuilds them from one. writeToParcel and createFromParcel must handle the fields in the same
 * order, or values land in the wrong fields.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

/*
banner参数
* */
data class HomeTopBanner(
    var imgUrl: String?,
    var url: String?,
    var showType: Int?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HomeTopBanner> {
        override fun createFromParcel(parcel: Parcel): HomeTopBanner {
            return HomeTopBanner(
                parcel.readString(),
                parcel.readString(),
                // a leading 0 marks a null showType
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<HomeTopBanner?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgUrl)
        parcel.writeString(url)
        if (showType == null) {
            parcel.writeInt(0)
        } else {
            // A flag of 1 means a value follows. For example, a showType of 3 is written as 1 then
            // 3, and createFromParcel reads both back in that order.
            parcel.writeInt(1)
            parcel.writeInt(showType!!)
        }
    }


}
