package com.cynolia.android.util

/**
 * Phone numbers as the app shows them.
 */
object PhoneUtils {

    /**
     * Masks everything between the first three and the last four characters, e.g. "13812345678" gives
     * "138****5678". A number of seven characters or fewer has nothing to mask and comes back as it is.
     */
    @JvmStatic
    fun blurPhone(phone: String?): String {
        val number = phone ?: return ""
        if (number.length <= 7) return number
        return number.take(3) + "*".repeat(number.length - 7) + number.takeLast(4)
    }
}
