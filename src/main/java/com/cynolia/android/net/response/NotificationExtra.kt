/*
 * Carries the extra data of a notification through an Android Parcel. writeToParcel writes a 0/1
 * flag, then the optional ext block, then thirteen strings in declaration order. Creator reads
 * them back in exactly that order, so any field that is added, removed or reordered must change
 * both methods together.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class NotificationExtra(
    var ext: ChatImBean?,
    var intentType: String?,
    var apnsProduction: String?,
    /**
     * h5页面跳转
     */
    var jumpUrl: String?,
    /**
     * 页面标题
     */
    var pageTitle: String?,
    /**
     * 商品id
     */
    var skuNo: String?,
    var orderStatus: String?,
    /**
     * 订单号
     */
    var orderNo: String?,
    var searchType: String?,
    var searchId: String?,
    var searchKeyword: String?,
    /**
     * im消息id
     */
    var messageId: String?,
    /**
     * 会话类型
     */
    var messageType: String?,
    var infoId: String?
):Parcelable {
    /**
     * Returns 0, meaning the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 flag marks whether ext follows
        if (ext == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // ext is written inline rather than as a nested Parcelable, so the reader must call
            // ChatImBean's creator right after reading the flag.
            ext!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.intentType)
        parcel.writeString(this.apnsProduction)
        parcel.writeString(this.jumpUrl)
        parcel.writeString(this.pageTitle)
        parcel.writeString(this.skuNo)
        parcel.writeString(this.orderStatus)
        parcel.writeString(this.orderNo)
        parcel.writeString(this.searchType)
        parcel.writeString(this.searchId)
        parcel.writeString(this.searchKeyword)
        parcel.writeString(this.messageId)
        parcel.writeString(this.messageType)
        parcel.writeString(this.infoId)
    }
    class Creator : Parcelable.Creator<NotificationExtra> {
        override fun createFromParcel(parcel: Parcel): NotificationExtra = NotificationExtra(
            when (parcel.readInt()) {
                // Only 0 means no ext; any other flag value makes the reader consume an ext block.
                0 -> null
                else -> ChatImBean.CREATOR.createFromParcel(parcel)
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )
        override fun newArray(size: Int): Array<NotificationExtra?> = arrayOfNulls(size)
    }

    /**
     * Android looks up this static CREATOR when unparceling, and it delegates every call to a
     * Creator instance.
     */
    companion object CREATOR : Parcelable.Creator<NotificationExtra> by Creator()
}
