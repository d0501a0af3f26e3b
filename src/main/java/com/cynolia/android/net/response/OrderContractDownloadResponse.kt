/*
 * Response wrapper that carries the contract download fields; data may be null.
 */
package com.cynolia.android.net.response

data class OrderContractDownloadResponse(var data: OrderContractDownloadData?) : BaseResponse()
