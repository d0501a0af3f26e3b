package com.cynolia.android.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** The phone number the address form keeps for display (CustomAddressFormView: mobile). */
class PhoneUtilsTest {
    @Test
    fun blurPhoneKeepsTheFirstThreeAndLastFourCharacters() {
        assertEquals("138****5678", PhoneUtils.blurPhone("13812345678"))
        assertEquals("010*****5678", PhoneUtils.blurPhone("010123455678"))
        // nothing between them to mask
        assertEquals("1234567", PhoneUtils.blurPhone("1234567"))
        assertEquals("", PhoneUtils.blurPhone(""))
        assertEquals("", PhoneUtils.blurPhone(null))
    }
}
