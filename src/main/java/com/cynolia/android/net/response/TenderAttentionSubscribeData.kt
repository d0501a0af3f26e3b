/*
 * isSubscribe is a nullable Int rather than a Boolean, so any integer value can arrive.
 */
package com.cynolia.android.net.response

data class TenderAttentionSubscribeData(
    var isSubscribe: Int?
)
