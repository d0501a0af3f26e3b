/*
 * Submits company authentication data. getCall passes the Param from getMParam to
 * RequestBodyUtils.get, and the resulting body goes to requestCompanyAuthSubmit. The result is a
 * plain BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.AuthPic
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import java.util.ArrayList
import retrofit2.Call

class CompanyAuthSubmitRequest:BaseRequest<CompanyAuthSubmitRequest.Param, BaseResponse>(){

    override fun getCall(): Call<BaseResponse> {
        return getMAPI().requestCompanyAuthSubmit(RequestBodyUtils.get(getMParam()))
    }


    /**
     * Every field is nullable. authType is an Int, and each picture field holds a list of AuthPic.
     */
    data class Param(
        var authType:Int?,
        var companyName:String?,
        var businessLicensePic:ArrayList<AuthPic>?,
        var businessCards:ArrayList<AuthPic>?,
        var secondMedicalQualificationPic:ArrayList<AuthPic>?,
        var thirdMedicalQualificationPic:ArrayList<AuthPic>?
    )
}
