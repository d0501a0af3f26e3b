/*
 * Carries a nullable list of type ints plus optional description text.
 */
package com.cynolia.android.eventbus

data class MyAttentionTypeSelectEvent(var types: ArrayList<Int>?,var typeDesc:String? = null)
