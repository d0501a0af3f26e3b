/*
 * Holds one sid value, which stays null until it is assigned.
 */
package com.cynolia.android.net.response

class ResetPsdData {
    var sid: String? = null
}
