/*
 * BaseResponse subclass whose payload is a nullable, mutable list of SpuType entries.
 */
package com.cynolia.android.net.response

data class SpuTypeListResponse(var data: ArrayList<SpuType>?): BaseResponse()
