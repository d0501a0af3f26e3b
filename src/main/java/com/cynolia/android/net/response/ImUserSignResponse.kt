/*
 * Extends BaseResponse, but unlike the other responses here its data may be null.
 */
package com.cynolia.android.net.response

data class ImUserSignResponse(
        var data: ImUserSignData?
): BaseResponse()
