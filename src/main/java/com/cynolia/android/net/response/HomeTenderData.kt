/*
 * Carries a day count and a list of tender detail items through an Android Parcel. writeToParcel
 * and CREATOR.createFromParcel must mirror each other field by field. Each nullable value is
 * preceded by a 0/1 presence marker, the list also writes its size, and each element gets its own
 * marker before HomeTenderDetailItem's parcel code handles it. Changing the order on one side but
 * not the other misaligns every read that follows.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class HomeTenderData(var sumInfoDayCount: Int?,var tenderDetailData: ArrayList<HomeTenderDetailItem?>?): Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val sumInfoDayCount1 = sumInfoDayCount
        // Marker 0 alone means null; otherwise 1 is followed by the value, so a real count of 0
        // stays distinct from null.
        if (sumInfoDayCount1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sumInfoDayCount1)
        }
        val tenderDetailData1 = tenderDetailData
        if (tenderDetailData1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many to consume; for
            // example, [a, null] writes 1, 2, 1, a's fields, 0.
            parcel.writeInt(tenderDetailData1.size)
            for (homeTenderDetailItem in tenderDetailData1) {
                if (homeTenderDetailItem == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    homeTenderDetailItem.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeTenderData> {
        override fun createFromParcel(parcel: Parcel): HomeTenderData {
            return HomeTenderData(
                kotlin.run {
                    val readInt = parcel.readInt()
                    if (readInt == 0) {
                        val readInt_ = null
                        readInt_

                    } else {
                        val readInt_ = parcel.readInt()
                        readInt_

                    }
                }
                ,
                if (parcel.readInt() != 0) {
                    // The size both presizes the ArrayList and bounds the loop; a null list reads
                    // back as null, not as an empty list.
                    val listSize: Int = parcel.readInt()
                    java.util.ArrayList<HomeTenderDetailItem?>(listSize).apply {
                        for (index in 0 until listSize) {
                            add(
                                if (parcel.readInt() == 0) {
                                    val value_ = null as HomeTenderDetailItem?
                                    value_

                                } else {
                                    val value_ = HomeTenderDetailItem.CREATOR.createFromParcel(parcel)
                                    value_

                                }
                            )
                        }
                    }
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<HomeTenderData?> {
            return arrayOfNulls(size)
        }
    }
}
