/*
 * Holds a logistics day count along with its page text and explanation text.
 */
package com.cynolia.android.net.response

data class LogisticDays(
    var logisticDays: Int,
    var pageText: String,
    var orderLogisticDaysExplain: String,
)
