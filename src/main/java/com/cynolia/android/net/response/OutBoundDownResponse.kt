/*
 * Response wrapper extending BaseResponse; its OutBoundDownData payload may be null.
 */
package com.cynolia.android.net.response

data class OutBoundDownResponse(var data: OutBoundDownData?):BaseResponse()
