/*
 * Groups a title with a list of FileBean entries and parcels them. The list is written as a
 * presence flag, then its size, then each FileBean in turn; Creator reads the same sequence and
 * rebuilds every element through FileBean.CREATOR.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class DownloadBean(var title: String?,
                        var fileList: List<FileBean>?): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        if (fileList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the items so the reader knows how many FileBean records to
            // pull from the parcel.
            parcel.writeInt(fileList!!.size)
            for (item in fileList!!) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DownloadBean> {
        override fun createFromParcel(parcel: Parcel): DownloadBean {
            val title = parcel.readString()
            val list: MutableList<FileBean>?
            if (parcel.readInt() == 0) {
                // A flag of 0 means fileList was null when written, so nothing more is read.
                list = null
            } else {
                val size = parcel.readInt()
                list = ArrayList<FileBean>(size)
                for (i in 0 until size) {
                    list.add(FileBean.CREATOR.createFromParcel(parcel))
                }
            }

            return DownloadBean(title, list)
        }

        override fun newArray(size: Int): Array<DownloadBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DownloadBean> = Creator()
    }

}
