/*
 * Extends BaseResponse with a nullable PsdLoginData payload that holds the sid.
 */
package com.cynolia.android.net.response

data class PsdLoginResponse(
    var data: PsdLoginData?
): BaseResponse()
