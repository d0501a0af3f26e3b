/*
 * Holds a screen's display settings (type, background type, background, text color) plus an
 * optional list of KingKongType entries, and flattens them into an Android Parcel and back.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order. Each
 * nullable Int and each list item is preceded by an int flag, 0 for null and 1 for present,
 * because Parcel cannot write a null Int directly.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class KingKongData(
    var screenType:Int? = null,
    var backgroundType:Int? = null,
    var background:String? = null,
    var textColor:String? = null,
    var fixedShowData:ArrayList<KingKongType?>?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A lone 0 flag marks null, while a 1 flag is followed by the value, so a stored 0 stays
        // distinct from null.
        if (screenType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(screenType!!)
        }
        if (backgroundType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(backgroundType!!)
        }
        parcel.writeString(background)
        parcel.writeString(textColor)
        // A null list writes only flag 0. Otherwise the layout is flag 1, the size, and then for
        // each item a presence flag followed by that item's fields.
        if (fixedShowData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fixedShowData!!.size)
            fixedShowData!!.forEach {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // The nested item is written inline in this same parcel, so the reader must
                    // call KingKongType.CREATOR at exactly this position.
                    it.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<KingKongData> {
            override fun createFromParcel(parcel: Parcel): KingKongData {
                val screenType = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
                val backgroundType = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
                val background = parcel.readString()
                val textColor = parcel.readString()
                val fixedShowData = if (parcel.readInt() == 0) {
                    null
                } else {
                    // Example: the list [item, null] was written as 1, 2, 1, item fields, 0, so
                    // this loop runs twice and yields the item, then null.
                    val length = parcel.readInt()
                    val fixedShowData = ArrayList<KingKongType?>(length)
                    var value = 0
                    while (value != length) {
                        fixedShowData.add(
                            if (parcel.readInt() == 0) {
                                null
                            } else {
                                KingKongType.CREATOR.createFromParcel(parcel)
                            }
                        )
                        value++
                    }
                    fixedShowData
                }
                return KingKongData(screenType, backgroundType, background, textColor,fixedShowData)
            }

            override fun newArray(size: Int): Array<KingKongData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
