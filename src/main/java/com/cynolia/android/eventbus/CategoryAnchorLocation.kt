/*
 * Holds an integer id and an all flag that defaults to true.
 */
package com.cynolia.android.eventbus

data class CategoryAnchorLocation(
    var id: Int,
    var all: Boolean = true
) {
}
