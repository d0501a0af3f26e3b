/*
 * Carries a nullable list of type ints and optional description; equality compares both.
 */
package com.cynolia.android.eventbus

data class TenderTypeSelectEvent(var types: ArrayList<Int>?,var typeDesc:String? = null)
