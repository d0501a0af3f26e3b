/*
 * Carries selected type ids as integers plus an optional description defaulting to null.
 */
package com.cynolia.android.eventbus

data class EditAttentionTypeSelectEvent(var types: ArrayList<Int>?,var typeDesc: String? = null)
