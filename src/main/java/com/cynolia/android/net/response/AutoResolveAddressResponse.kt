/*
 * A BaseResponse subtype whose data field may be null.
 */
package com.cynolia.android.net.response

data class AutoResolveAddressResponse(var data: AutoResolveAddressData?): BaseResponse()
