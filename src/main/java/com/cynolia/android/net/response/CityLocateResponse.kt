/*
 * Extends BaseResponse with a nullable data field that holds an AddressInfo.
 */
package com.cynolia.android.net.response

data class CityLocateResponse(
		var data: AddressInfo?
) : BaseResponse()
