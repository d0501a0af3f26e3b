/*
 * Moves eight nullable chat-message strings into a Parcel and rebuilds them. Parcel values carry
 * no names, so the write order in writeToParcel must match the constructor argument order that
 * createFromParcel reads.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class ChatImData(
    var action: String?,
    var chatType: String?,
    var content: String?,
    var faceUrl: String?,
    var nickname: String?,
    var sendTime: String?,
    var sender: String?,
    var version: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order is action, chatType, content, faceUrl, nickname, sendTime, sender, version. A
        // new field must go at the same position here and in createFromParcel.
        parcel.writeString(action)
        parcel.writeString(chatType)
        parcel.writeString(content)
        parcel.writeString(faceUrl)
        parcel.writeString(nickname)
        parcel.writeString(sendTime)
        parcel.writeString(sender)
        parcel.writeString(version)
    }

    /**
     * Returning 0 declares that the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatImData> {
        override fun createFromParcel(parcel: Parcel): ChatImData {
            // Each readString takes the next string in sequence, so swapping two arguments would
            // quietly swap those field values.
            return ChatImData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ChatImData?> {
            return arrayOfNulls(size)
        }
    }
}
