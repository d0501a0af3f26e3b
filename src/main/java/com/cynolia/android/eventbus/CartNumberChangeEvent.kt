/*
 * Data holder carrying a single integer cart count as its only field.
 */
package com.cynolia.android.eventbus

data class CartNumberChangeEvent(
    var count: Int
) {
}
