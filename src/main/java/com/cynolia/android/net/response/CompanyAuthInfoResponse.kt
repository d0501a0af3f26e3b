/*
 * Wraps the company auth info, possibly null, in the base response.
 */
package com.cynolia.android.net.response

data class CompanyAuthInfoResponse(var data: CompanyAuthInfoData?) : BaseResponse()
