/*
 * Queues popups and shows them one at a time, smallest priority number first.
 */
package com.cynolia.android.util

import java.util.PriorityQueue

object PopupManager {

    abstract class Popup(private val priority: Int = 100) : Comparable<Popup> {
        abstract fun show()
        abstract fun dismiss()

        /**
         * Subtraction order: priority 10 against 100 gives -90, so the 10 popup is polled first.
         */
        override fun compareTo(other: Popup) = priority - other.priority
    }

    private val popups = PriorityQueue<Popup>()

    fun addPopup(popup: Popup) = popups.offer(popup)

    fun showNext() {
        popups.poll()?.show()
    }

    fun hasNext(): Boolean = popups.iterator().hasNext()

}
