/*
 * Extends BaseResponse and carries a nullable Boolean as its data result.
 */
package com.cynolia.android.net.response

data class SaveCityLocateResponse(
    var data: Boolean?
) : BaseResponse()
