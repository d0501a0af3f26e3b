/*
 * Writes one tender record to a Parcel and rebuilds it from one. HomeTenderData calls these
 * methods for each list element, so both share a single stream. Each of the four Int? fields gets
 * a 0/1 marker followed by its value, while the four String? fields go through writeString and
 * readString, which encode null themselves. createFromParcel must read in exactly the order
 * writeToParcel writes: tenderId, tenderName, tenderType, tenderTypeStr, area, cityId, provinceId,
 * tenderTimeStr.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class HomeTenderDetailItem(
    var tenderId: Int?,
    var tenderName: String?,
    var tenderType: Int?,
    var tenderTypeStr: String?,
    var area: String?,
    var cityId: Int?,
    var provinceId: Int?,
    var tenderTimeStr: String?
):Parcelable
{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val tenderId1 = tenderId
        // A lone 0 stands for null; a tenderId of 0 writes 1 and then 0, so the two cases stay
        // apart.
        if (tenderId1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tenderId1)
        }
        // No marker is written here because writeString already carries null.
        parcel.writeString(tenderName)
        val tenderType1 = tenderType
        if (tenderType1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tenderType1)
        }
        parcel.writeString(tenderTypeStr)
        parcel.writeString(area)
        val cityId1 = cityId
        if (cityId1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cityId1)
        }
        val provinceId1 = provinceId
        if (provinceId1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(provinceId1)
        }
        // This is the last field; once the reader consumes it, a parent such as HomeTenderData
        // continues with the next marker.
        parcel.writeString(tenderTimeStr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeTenderDetailItem> {
        override fun createFromParcel(parcel: Parcel): HomeTenderDetailItem {

            // Kotlin evaluates constructor arguments left to right, which keeps each read in step
            // with its matching write.
            return HomeTenderDetailItem(
                kotlin.run {
                    // The marker is read first, and the next int is consumed as the value only
                    // when the marker is nonzero.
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
                parcel.readString(),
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
                parcel.readString(),
                parcel.readString(),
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
                parcel.readString()
            )
        }

        /**
         * Parcelable.Creator requires this to build typed arrays; the array starts filled with
         * nulls.
         */
        override fun newArray(size: Int): Array<HomeTenderDetailItem?> {
            return arrayOfNulls(size)
        }
    }
}
