/*
 * Callback that receives the adapter position of a tapped list item.
 */
package com.cynolia.android.ui.adapter

interface AdapterClickListener {
    fun itemClick(position: Int)
}
