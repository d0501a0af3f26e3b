/*
 * IM login details, namely a signature, user ID and user type, all nullable.
 */
package com.cynolia.android.net.response

data class ImUserSignData(
        var imUserSign: String?,
        var imUserId: String?,
        var userType: Int?,
        var visitorEnquiryFlag: Int?,// 留资标志，0-否；1-是
)
