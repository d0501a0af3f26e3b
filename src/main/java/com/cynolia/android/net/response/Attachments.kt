/*
 * Carries an attachment's URL and name, and makes it Parcelable so Android can pass it inside a
 * Parcel.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class Attachments(
    var attachmentsUrl: String?,
    var attachmentsName: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attachmentsUrl)
        parcel.writeString(attachmentsName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Attachments> {
        override fun createFromParcel(parcel: Parcel): Attachments {
            // Reads the two strings in the order writeToParcel wrote them, URL first and then
            // name. Changing either order would swap the fields.
            return Attachments(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Attachments?> {
            return arrayOfNulls(size)
        }
    }
}
