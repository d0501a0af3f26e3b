/*
 * Extends BaseResponse with a nullable DialogSignData payload named data.
 */
package com.cynolia.android.net.response

data class DialogSignResponse(
    var data: DialogSignData?
) : BaseResponse()
