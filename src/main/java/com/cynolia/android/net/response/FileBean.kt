/*
 * Carries one file's metadata and lets Android copy it through a Parcel. writeToParcel writes the
 * eight fields in declaration order, and the Parcel constructor reads them back in that same
 * order. CREATOR hands that constructor to Android. Any field that is added or moved must change
 * on both sides, or every later read shifts.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class FileBean(
        var dataId: Int?,//文件id
        var dataName: String?,          //文件名称
        var dataFile: String?,         //文件key
        var dataDownloadUrl: String?,        //文件下载地址
        var dataDownloadName: String?,   //文件下载的名称
        var fileSuffix: String?,           //文件后缀
        var fileSize: String?,            //文件大小
        var fileSizeByte: Int             //文件大小 单位：字节
) : Parcelable {
    /**
     * Kotlin evaluates these arguments left to right, so the flag int is read before the id it
     * guards.
     */
    constructor(parcel: Parcel) : this(
            // 0 marks a null id, otherwise the id follows
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val id = dataId
        // A null id is written as a single 0, while id 42 is written as 1 then 42.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(dataName)
        parcel.writeString(dataFile)
        parcel.writeString(dataDownloadUrl)
        parcel.writeString(dataDownloadName)
        parcel.writeString(fileSuffix)
        parcel.writeString(fileSize)
        parcel.writeInt(fileSizeByte)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileBean> {
        override fun createFromParcel(parcel: Parcel): FileBean {
            return FileBean(parcel)
        }

        override fun newArray(size: Int): Array<FileBean?> {
            return arrayOfNulls(size)
        }
    }


}
