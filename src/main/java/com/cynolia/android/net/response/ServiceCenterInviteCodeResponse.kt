/*
 * Extends BaseResponse with a nullable ServiceCenterInviteCodeData payload.
 */
package com.cynolia.android.net.response

data class ServiceCenterInviteCodeResponse(
    var data: ServiceCenterInviteCodeData?
):BaseResponse()
