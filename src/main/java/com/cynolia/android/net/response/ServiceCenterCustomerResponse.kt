/*
 * Extends BaseResponse with a nullable ServiceCenterCustomerData payload.
 */
package com.cynolia.android.net.response

data class ServiceCenterCustomerResponse(
    var data: ServiceCenterCustomerData?
):BaseResponse()
