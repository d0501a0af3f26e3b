/*
 * Carries a picture URL and resource id across Android Parcels; CREATOR rebuilds instances through
 * the Parcel constructor.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 认证图片
 *
 */
data class AuthPic(
    var picUrl: String?,
    var resourceId: String?
):Parcelable{
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Writes picUrl and then resourceId, and the Parcel constructor reads them back in that same
     * order, so both sides must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(picUrl)
        parcel.writeString(resourceId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthPic> {
        override fun createFromParcel(parcel: Parcel): AuthPic {
            return AuthPic(parcel)
        }

        override fun newArray(size: Int): Array<AuthPic?> {
            return arrayOfNulls(size)
        }
    }
}
