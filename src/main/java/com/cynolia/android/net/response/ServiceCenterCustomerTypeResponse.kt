/*
 * Extends BaseResponse with a nullable ServiceCenterCustomerTypeData payload.
 */
package com.cynolia.android.net.response

data class ServiceCenterCustomerTypeResponse(
    var data: ServiceCenterCustomerTypeData?
):BaseResponse()
