/*
 * Extends BaseResponse with a nullable list of IM user online-status entries as its data.
 */
package com.cynolia.android.net.response

data class ImUserStatusResponse(var data: ArrayList<ImUserStatusData>?): BaseResponse()
