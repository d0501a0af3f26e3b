package com.solledex.widget.dialog

/** Told when a ViewDialog goes away, whichever way it was closed. */
interface DismissListener {
    fun doDismiss()
}
