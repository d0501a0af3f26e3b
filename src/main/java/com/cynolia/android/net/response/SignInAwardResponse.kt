/*
 * Wraps a sign-in award payload, which may be null, in the base response.
 */
package com.cynolia.android.net.response

data class SignInAwardResponse constructor(var data:SignInAwardData?):BaseResponse()
