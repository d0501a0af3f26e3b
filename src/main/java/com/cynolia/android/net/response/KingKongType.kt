/*
 * Describes one entry of the KingKongData list and writes it to, or rebuilds it from, a Parcel.
 * All seven fields go out and come back in declaration order. The three Int fields each carry a
 * 0/1 presence flag before their value, while Strings are written directly.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

//金刚位Bean
data class KingKongType(
    var orderNo: Int? = null,
    var screenIcon: String? = null,
    var resId: Int? = null,
    var showContent: String? = null,
    var channelName: String? = null,
    var showType: Int? = null,
    var extraName: String? = null
) : Parcelable {
    /**
     * This must stay in step with createFromParcel. KingKongData calls it inline right after its
     * own flag, so any extra or missing write would shift every field read after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (orderNo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderNo!!)
        }
        parcel.writeString(screenIcon)
        if (resId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(resId!!)
        }
        parcel.writeString(showContent)
        parcel.writeString(channelName)
        if (showType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(showType!!)
        }
        parcel.writeString(extraName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<KingKongType> {
            override fun createFromParcel(parcel: Parcel): KingKongType {
                // Constructor arguments are evaluated left to right, so the reads happen in the
                // same order as the writes: orderNo, screenIcon, resId, showContent, channelName,
                // showType, extraName.
                return KingKongType(
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    },
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    }
                    ,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    }
                    ,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<KingKongType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
