/*
 * Pairs a nullable department id with its name.
 */
package com.cynolia.android.net.response

data class Department(
    var departmentId: Int?,
    var departmentName: String?
)
