/*
 * Adds a nullable SplashAdData payload to the fields inherited from BaseResponse.
 */
package com.cynolia.android.net.response

data class SplashAdResponse(
    var data: SplashAdData?
):BaseResponse()
