/*
 * Wraps an optional QuickLoginData payload in a BaseResponse subclass.
 */
package com.cynolia.android.net.response

data class QuickLoginResponse(var data: QuickLoginData?) : BaseResponse()
