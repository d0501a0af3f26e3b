/*
 * Adds an optional AppUpdateData payload, held in data, to the BaseResponse fields.
 */
package com.cynolia.android.net.response

data class AppUpdateResponse(
    var data : AppUpdateData?
)
    : BaseResponse() {
}
