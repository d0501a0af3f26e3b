/*
 * Sends an edit of company authentication data. getCall passes the Param from getMParam to
 * RequestBodyUtils.get, which builds the request body for the API's requestEditCompanyAuth call.
 * The result is read as a plain BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.AuthPic
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import java.util.ArrayList
import retrofit2.Call

class CompanyAuthEditRequest:BaseRequest<CompanyAuthEditRequest.Param, BaseResponse>(){

    override fun getCall(): Call<BaseResponse> {
        return  getMAPI().requestEditCompanyAuth(RequestBodyUtils.get(getMParam()))
    }


    /**
     * All six fields are nullable. authType is an Int, and each picture field is a list of
     * AuthPic. These are the same fields as CompanyAuthSubmitRequest.Param.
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
