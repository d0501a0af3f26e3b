/*
 * Wraps a LogisticDays in the shared BaseResponse fields; data may be null.
 */
package com.cynolia.android.net.response

data class LogisticDaysResponse(var data: LogisticDays?) : BaseResponse()
