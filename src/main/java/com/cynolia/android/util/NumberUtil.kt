/*
 * Parses decimal strings leniently and checks whether a string is all ASCII digits.
 */
package com.cynolia.android.util

import android.text.TextUtils
import java.math.BigDecimal
import java.util.regex.Pattern

object NumberUtil {

    fun parseBigDecimal(s: String?): BigDecimal {
        // Null or "" gives zero; any other malformed text throws NumberFormatException.
        return if(TextUtils.isEmpty(s)) BigDecimal.ZERO else BigDecimal(s!!)
    }

    fun isNumeric(str: String): Boolean {
        if (str.isEmpty()) {
            return false
        }
        // Empty input is rejected above because the pattern [0-9]* would match it.
        return Pattern.compile("[0-9]*").matcher(str).matches()
    }

}
