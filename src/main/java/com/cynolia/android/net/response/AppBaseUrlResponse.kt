/*
 * Extends BaseResponse with a nullable AppBaseUrlData that carries the app URL.
 */
package com.cynolia.android.net.response

data class AppBaseUrlResponse(var data: AppBaseUrlData?) : BaseResponse()
