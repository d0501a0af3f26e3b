/*
 * Carries charity donation data and implements Parcelable by hand. The secondary constructor must
 * read fields in exactly the order writeToParcel writes them, and CREATOR delegates to that
 * constructor. Nullable Int and LimitInfo values get a presence flag, while strings rely on
 * Parcel's own null handling.
 */
package com.cynolia.android.net.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class CharityDonation(
    var isShow: Int?,
    var charityDonationCopywriting: String?,
    var donationDescriptionCopy: String?,
    var charityValue: String?,
    var limitInfo: LimitInfo?,
    var orderNo: String?,
    var charityKey: String?
) : Parcelable {
    // Nullable values are preceded by a 0/1 presence flag
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcelableCreator<LimitInfo>().createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Any change to field order or types here must be mirrored in the parcel constructor, or later
     * reads shift onto the wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The local copy lets the null check smart-cast, which a mutable property cannot do.
        val isShow = this.isShow
        if (isShow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, isShow = 3 writes 1 then 3, while null writes only 0.
            parcel.writeInt(isShow)
        }
        parcel.writeString(charityDonationCopywriting)
        parcel.writeString(donationDescriptionCopy)
        parcel.writeString(charityValue)
        val limitInfo = this.limitInfo
        if (limitInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Read back through parcelableCreator<LimitInfo>(), so LimitInfo's own layout must
            // match.
            limitInfo.writeToParcel(parcel, flags)
        }
        parcel.writeString(orderNo)
        parcel.writeString(charityKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CharityDonation> {
        override fun createFromParcel(parcel: Parcel): CharityDonation {
            return CharityDonation(parcel)
        }

        override fun newArray(size: Int): Array<CharityDonation?> {
            return arrayOfNulls(size)
        }
    }

}
