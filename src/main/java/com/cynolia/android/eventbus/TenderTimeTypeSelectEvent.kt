/*
 * Carries one nullable type int and optional description; data equality compares both.
 */
package com.cynolia.android.eventbus

data class TenderTimeTypeSelectEvent(var type: Int?, var typeDesc:String? = null)
