/*
 * Response wrapper whose payload after order submission is a nullable CharityDonation.
 */
package com.cynolia.android.net.response

data class OrderSubmitSuccessResponse(var data: CharityDonation?) : BaseResponse()
