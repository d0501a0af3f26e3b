/*
 * Holds one nullable mobile number field, null until it is set.
 */
package com.cynolia.android.stat.bean

class QuickLoginTrackData {
    var mobile: String? = null
}
