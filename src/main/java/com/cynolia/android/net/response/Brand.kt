/*
 * Carries one brand's data and flattens it to and from an Android Parcel, including its nested
 * child brands. writeToParcel emits fields in a fixed order, and the private Parcel constructor
 * reads them back in exactly that order, so both must change together. Nullable ints, the logo and
 * the child list are each preceded by an int flag, 0 for null and 1 for present.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class Brand(
    var brandId: Int? = null,
    var brandName: String? = null,
    var brandNameEn: String? = null,
    var brandNature: Int? = null,
    var brandWebsite: String? = null,
    var url: String? = null,
    var logo: Logo? = null
    , var hasBrandShowroom:Boolean
    , var showTitle:Boolean = false
    , var childBrandList: List<Brand?>? = null
) : Parcelable {
    /**
     * Reads fields in declaration order; each flagged value consumes its flag int before the
     * payload, so skipping one read would shift every later field.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else Logo.CREATOR.createFromParcel(parcel) },
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt().let  {
            if(it == 0) null else {
                // a non-zero flag is followed by the element count
                val size = parcel.readInt()
                // An empty list was written as flag 1 then size 0, so it comes back as an empty
                // list, not null.
                val list = ArrayList<Brand?>(size)
                for (i in 0 until size) {
                    // Each element has its own null flag; a present child is read recursively
                    // through this same constructor.
                    parcel.readInt().let { readInt ->
                        list.add(if(readInt == 0) null else Brand(parcel))
                    }
                }
                list
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        brandId.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        parcel.writeString(brandName)
        parcel.writeString(brandNameEn)
        brandNature.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        parcel.writeString(brandWebsite)
        parcel.writeString(url)
        logo.let {
            if (logo == null) parcel.writeInt(0)
            else{
                parcel.writeInt(1)
                it?.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(if(hasBrandShowroom) 1 else 0)
        parcel.writeInt(if(showTitle) 1 else 0)
        childBrandList.let {
            if(it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                // For a list [null, b] this writes 1, 2, 0, 1, then b's own fields.
                it.forEach { child ->
                    if(child == null) parcel.writeInt(0) else {
                        parcel.writeInt(1)
                        child.writeToParcel(parcel,flags)
                    }
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Brand> {
        override fun createFromParcel(parcel: Parcel): Brand {
            return Brand(parcel)
        }

        override fun newArray(size: Int): Array<Brand?> {
            return arrayOfNulls(size)
        }
    }
}
