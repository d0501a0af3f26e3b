/*
 * Holds the nullable leftSecond count returned when sending an SMS.
 */
package com.cynolia.android.net.response

data class SendSmsData(
    var leftSecond: Int?
)
