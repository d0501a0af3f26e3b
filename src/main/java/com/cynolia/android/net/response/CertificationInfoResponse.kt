/*
 * Response body extending BaseResponse that carries nullable certification data.
 */
package com.cynolia.android.net.response

data class CertificationInfoResponse (
    var data: CertificationData?
) : BaseResponse()
