/*
 * Carries a nullable LimitInfo; as a plain class it compares by identity.
 */
package com.cynolia.android.net.response

class BuyImmediatelyVerificationData(
    var limitInfo: LimitInfo?
)
