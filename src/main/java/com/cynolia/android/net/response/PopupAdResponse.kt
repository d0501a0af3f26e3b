/*
 * Adds a nullable PopupAdData payload to the BaseResponse fields.
 */
package com.cynolia.android.net.response

data class PopupAdResponse(
    var data: PopupAdData?
) : BaseResponse()
