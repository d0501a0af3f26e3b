/*
 * A BaseResponse whose nullable data field carries a GetNewFilterSearchCountBean.
 */
package com.cynolia.android.net.response

data class GetNewFilterSearchCountResponse(var data: GetNewFilterSearchCountBean?):
    BaseResponse()
