/*
 * Holds a tracking cookie id, which stays null until assigned.
 */
package com.cynolia.android.net.response

class DeviceCookieData {
    var trackCookieId: String? = null
}
