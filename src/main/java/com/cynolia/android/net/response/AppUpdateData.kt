/*
 * Holds one app update record as mutable fields. Every field is nullable and starts as null, so a
 * value missing from the source stays null.
 */
package com.cynolia.android.net.response

class AppUpdateData {
    var addTime: String? = null
    var apkUrl: String? = null
    var client: Int? = null
    var content: String? = null
    var creator: String? = null
    var id: Int? = null
    var isCpm: Int? = null
    var isDel: Int? = null
    var isOpen: Int? = null
    var modTime: String? = null
    var platformId: Int? = null
    var updateType: Int? = null
    var updater: String? = null
    var versionNo: String? = null
}
