/*
 * Holds one complaint contact mobile number, which may be null.
 */
package com.cynolia.android.net.response

data class ComplaintMobileData(
    var mobile : String?,
)
