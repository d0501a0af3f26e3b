/*
 * Response wrapper that carries the contract check result, which may be null.
 */
package com.cynolia.android.net.response

data class OrderCheckContractResponse(var data: OrderCheckContractData?) : BaseResponse()
