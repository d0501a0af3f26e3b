/*
 * Wrapper that nests a single certification item, which may be null.
 */
package com.cynolia.android.net.response

data class CertificationData(
        var data: CertificationItem?
)
