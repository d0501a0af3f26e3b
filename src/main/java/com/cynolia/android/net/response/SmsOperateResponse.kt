/*
 * Wraps a nullable SmsOperateData payload in a BaseResponse subclass.
 */
package com.cynolia.android.net.response

data class SmsOperateResponse(var data: SmsOperateData?) : BaseResponse()
