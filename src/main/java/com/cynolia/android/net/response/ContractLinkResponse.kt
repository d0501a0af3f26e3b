/*
 * Puts ContractLinkData in the data field of a BaseResponse subclass.
 */
package com.cynolia.android.net.response

data class ContractLinkResponse(var data:ContractLinkData?):BaseResponse()
