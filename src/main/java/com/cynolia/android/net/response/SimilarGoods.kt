/*
 * Carries one similar-goods entry, with every field nullable. It can be turned into a string-keyed
 * map or passed through an Android Parcel. writeToParcel and CREATOR must read and write the
 * fields in the same order, or the values shift into the wrong fields.
 */
package com.cynolia.android.net.response

import android.os.Parcel
import android.os.Parcelable

data class SimilarGoods constructor(var skuId: Int?,
                                    var skuNo: String?,
                                    var showName: String?,
                                    var skuName: String?,
                                    var skuImage: String?,
                                    var marketPrice: String?,            //  原价
                                    var contractId: Int?,
                                    var isContract: Int?,
                                    var specName: String?,
                                    var specValue: String?): Parcelable {
    /**
     * Null fields are left out of the map, not stored as null.
     */
    fun toJson(): Map<String, Any> {
        val map = HashMap<String, Any>()
        // skuId and contractId are stored as strings. isContract below stays an Int.
        skuId?.let { map["skuId"] = it.toString() }
        skuNo?.let { map["skuNo"] = it }
        showName?.let { map["showName"] = it }
        skuName?.let { map["skuName"] = it }
        skuImage?.let { map["skuImage"] = it }
        marketPrice?.let { map["marketPrice"] = it }
        contractId?.let { map["contractId"] = it.toString() }
        isContract?.let { map["isContract"] = it }
        specName?.let { map["specName"] = it }
        specValue?.let { map["specValue"] = it }

        return map
    }
    override fun describeContents(): Int {return 0}

    /**
     * Each nullable Int is written as a flag, 0 for null and 1 for present, followed by the value
     * only when present. Strings are written directly, since Parcel strings can carry null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (skuId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(skuId!!)
        }
        dest.writeString(skuNo)
        dest.writeString(showName)
        dest.writeString(skuName)
        dest.writeString(skuImage)
        dest.writeString(marketPrice)
        if (contractId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(contractId!!)
        }
        if (isContract == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isContract!!)
        }
        dest.writeString(specName)
        dest.writeString(specValue)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SimilarGoods> {
            // Reads the flags and values in the exact order writeToParcel wrote them. A flag of 0
            // gives null without reading a value.
            override fun createFromParcel(source: Parcel): SimilarGoods {
                return SimilarGoods(
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString(),
                    source.readString()
                )
            }

            // Returns an array of the requested size filled with nulls.
            override fun newArray(size: Int): Array<SimilarGoods?> {
                return arrayOfNulls(size)
            }

        }
    }
}
