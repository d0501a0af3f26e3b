package com.solledex.util

/** Pieces of the clock times that the video players show. */
object TimeUtil {
    /** Two digits for an hour, minute or second: 5 gives "05", 12 gives "12"; 100 and more are kept whole. */
    @JvmStatic
    fun getTimeCover(time: Long): String = if (time in 0..9) "0$time" else time.toString()
}
