/*
 * Sends an inquiry through the main API with the inherited request body and the pageFrom value
 * given at construction. Its Param implements Parcelable by hand so it can pass between Android
 * components; because a parcel stores no field names, writeToParcel and createFromParcel must keep
 * the same field order and encoding.
 */
package com.cynolia.android.net.request

import android.os.Parcel
import android.os.Parcelable
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * pageFrom goes to inquiry as its own argument, not inside Param.
 */
class InquiryRequest(var pageFrom: String?) : BaseRequest<InquiryRequest.Param, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return mAPI.inquiry(requestBody, pageFrom)
    }

    data class Param(var fromType: Int? = null,
                     var queryPlace: Int? = null,
                     var userType: Int? = null,
                     var contentType: String? = null,
                     var skuNo: String? = null,
                     var skuName: String? = null,
                     var skuSpecName: String? = null,
                     var skuSpec: String? = null,
                     var skuImgUrl: String? = null,
                     var mobile: String? = null,
                     var companyName: String? = null) : Parcelable {

        companion object CREATOR : Parcelable.Creator<Param> {
            override fun createFromParcel(parcel: Parcel): Param {
                // Kotlin evaluates arguments left to right, so reads happen in constructor order,
                // matching writeToParcel.
                return Param(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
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

            override fun newArray(size: Int): Array<Param?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {

            // writeInt cannot store null, so a flag comes first: fromType 7 writes 1 then 7, null
            // writes only 0.
            if (fromType == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(fromType!!)
            }

            if (queryPlace == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(queryPlace!!)
            }

            if (userType == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(userType!!)
            }

            // writeString accepts null, so strings need no flag.
            parcel.writeString(contentType)
            parcel.writeString(skuNo)
            parcel.writeString(skuName)
            parcel.writeString(skuSpecName)
            parcel.writeString(skuSpec)
            parcel.writeString(skuImgUrl)
            parcel.writeString(mobile)
            parcel.writeString(companyName)
        }

    }
}
