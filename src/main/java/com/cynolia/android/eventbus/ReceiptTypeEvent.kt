/*
 * Wraps a nullable ReceiptType; the data class compares instances by value.
 */
package com.cynolia.android.eventbus

import com.cynolia.android.net.response.ReceiptType

data class ReceiptTypeEvent(
    var receipt:ReceiptType?
)
