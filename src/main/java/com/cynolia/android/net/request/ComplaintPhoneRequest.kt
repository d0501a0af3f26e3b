/*
 * Requests the complaint phone number. It sends the generic body from getRequestBody and defines
 * no parameters of its own.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ComplaintPhoneResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class ComplaintPhoneRequest:BaseRequest<Any,ComplaintPhoneResponse>(){
    override fun getCall(): Call<ComplaintPhoneResponse> {
       return getMAPI().getComplaintPhone(getRequestBody())
    }

}
