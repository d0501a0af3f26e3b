/*
 * A single nullable useWay integer in a plain class, so instances compare by identity.
 */
package com.cynolia.android.net.response

class ImSwitchData(
        var useWay: Int?,
) {
}
