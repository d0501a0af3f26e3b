/*
 * Holds an optional index, a seek defaulting to zero, and playing, complete and silence flags.
 */
package com.cynolia.android.eventbus

data class AutoPlayVideoEvent(
    var currentIndex: Int?,
    var seek: Long = 0L,
    var isPlaying: Boolean,
    var isComplete: Boolean,
    var silence: Boolean
) {
}
