/*
 * Base response carrying nullable SendSmsData for the SMS send request.
 */
package com.cynolia.android.net.response

data class SendSmsResponse(var data: SendSmsData?) : BaseResponse()
