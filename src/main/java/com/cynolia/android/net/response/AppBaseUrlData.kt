/*
 * Holds a single app URL string, which stays null until assigned.
 */
package com.cynolia.android.net.response

class AppBaseUrlData {
    var appUrl: String? = null
}
