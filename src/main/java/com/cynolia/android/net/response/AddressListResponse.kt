/*
 * Response body that wraps a nullable list of Address entries.
 */
package com.cynolia.android.net.response

import java.util.ArrayList

data class AddressListResponse(
    var data : ArrayList<Address>?
) : BaseResponse()
