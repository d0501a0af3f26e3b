/*
 * Holds the sid of an SMS operation, which stays null until assigned.
 */
package com.cynolia.android.net.response

class SmsOperateData {
    var sid: String? = null
}
