/*
 * Lets an optional ChatImData travel through an Android Parcel. writeToParcel writes a presence
 * flag before handing off to ChatImData's own writer, and CREATOR reads that flag first to decide
 * whether to rebuild the nested data.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class ChatImBean(
    var entity: ChatImData?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A flag of 0 stands for null entity, while 1 means ChatImData's fields follow;
        // createFromParcel depends on this exact order.
        if(entity == null) {
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            entity!!.writeToParcel(parcel, flags)
        }

    }

    companion object CREATOR : Parcelable.Creator<ChatImBean> {
        override fun createFromParcel(parcel: Parcel): ChatImBean {
            if(parcel.readInt() == 0) {
                return ChatImBean(null)
            }
            return ChatImBean(ChatImData.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<ChatImBean?> {
            return arrayOfNulls(size)
        }
    }
}
