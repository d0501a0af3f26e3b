/*
 * Holds one nullable integer flag, isHavaOnline, read from a response body.
 */
package com.cynolia.android.net.response

data class HaveOnlineData(
    var isHavaOnline: Int?
)
