/*
 * Plain class rather than a data class, so instances compare by identity.
 */
package com.cynolia.android.net.response

class CustomerData(
    var invitatedTraderName: String,
    var traderId: Int,
    var invitatedMobile: String,
    var invitatedTraderStatus: Int,
    var days: Int
)
