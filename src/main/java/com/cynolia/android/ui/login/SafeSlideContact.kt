/*
 * Single-method contract: slideDone, taking no arguments and returning nothing.
 */
package com.cynolia.android.ui.login

interface SafeSlideContact {
    fun slideDone()
}
