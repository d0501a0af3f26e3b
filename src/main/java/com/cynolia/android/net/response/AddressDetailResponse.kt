/*
 * Response body that wraps a single Address, which may be null.
 */
package com.cynolia.android.net.response

data class AddressDetailResponse(
    var data : Address?

) : BaseResponse()
