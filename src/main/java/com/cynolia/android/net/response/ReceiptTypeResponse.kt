/*
 * Wraps a non-null list of receipt types in a BaseResponse subclass.
 */
package com.cynolia.android.net.response

data class ReceiptTypeResponse(
        var data: ArrayList<ReceiptType>
        ) :BaseResponse()
