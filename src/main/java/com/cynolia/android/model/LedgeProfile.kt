/*
 * Holds the app version and user ID, both nullable.
 */
package com.cynolia.android.model

data class LedgeProfile(
        var AppVersion:String?,//APP版本
        var UserID:String?//userid
)
