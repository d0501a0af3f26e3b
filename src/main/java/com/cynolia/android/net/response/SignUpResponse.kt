/*
 * Sign-up response whose payload reuses the password-reset data type.
 */
package com.cynolia.android.net.response

data class SignUpResponse constructor(var data: ResetPsdData?):
    BaseResponse()
