/*
 * BaseResponse subclass carrying a nullable, mutable list of plain strings.
 */
package com.cynolia.android.net.response

data class StringListResponse(var data: ArrayList<String>?): BaseResponse()
