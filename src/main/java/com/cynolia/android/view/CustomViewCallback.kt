/*
 * A one-method callback that hands a clicked button's value, which may be null, to its listener.
 */
package com.cynolia.android.view

interface CustomViewCallback {
    fun onButtonClicked(value: Any?)
}
