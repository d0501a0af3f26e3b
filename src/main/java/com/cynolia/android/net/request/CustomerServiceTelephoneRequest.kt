/*
 * Fetches the customer service telephone through getCustomerServiceTelephoneResponse, sending the
 * request body built by BaseRequest.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CustomerServiceTelephoneResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * The parameter type is BuyImmediatelyRequest.Param, so callers fill that class.
 */
class CustomerServiceTelephoneRequest : BaseRequest<BuyImmediatelyRequest.Param, CustomerServiceTelephoneResponse>() {
  override fun getCall(): Call<CustomerServiceTelephoneResponse> {
    return getMAPI().getCustomerServiceTelephoneResponse(getRequestBody())
  }
}
