/*
 * Carries the sid from a login response; it stays null until assigned.
 */
package com.cynolia.android.net.response

class PsdLoginData {
    var sid: String? = null
}
