package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A brand's logo. Brand writes it inline into its own parcel and reads it back through
 * Logo.CREATOR, so CREATOR is declared by hand: the one @Parcelize generates is not visible to
 * Kotlin callers.
 */
data class Logo(
    var uri: String? = null
) : Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uri)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Logo> {
        override fun createFromParcel(parcel: Parcel): Logo {
            return Logo(parcel)
        }

        override fun newArray(size: Int): Array<Logo?> {
            return arrayOfNulls(size)
        }
    }
}
