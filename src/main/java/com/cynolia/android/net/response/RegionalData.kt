/*
 * Holds a single required isShow flag, which has no null state.
 */
package com.cynolia.android.net.response

data class RegionalData(var isShow: Boolean )
