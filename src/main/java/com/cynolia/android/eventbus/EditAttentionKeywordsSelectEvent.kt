/*
 * Carries selected keyword strings plus an optional description that defaults to null.
 */
package com.cynolia.android.eventbus

data class EditAttentionKeywordsSelectEvent(var keywords: ArrayList<String>?, var keywordsDesc: String? = null)
