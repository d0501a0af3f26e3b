package com.cynolia.common.util

import android.content.Context
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import java.math.BigDecimal
import java.math.RoundingMode
import java.net.MalformedURLException
import java.net.URL
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

object StringUtil {
    /**
     * Matches any code point above U+FFFF, which covers most emoji but also other supplementary
     * characters. Emoji-like symbols inside the BMP do not match.
     */
    private val EMOJI_PATTERN: Pattern = Pattern.compile("[^\\u0000-\\uFFFF]")
    private fun isEmoji(string: String?): Boolean {
        return if (string == null) {
            false
        } else EMOJI_PATTERN.matcher(string).find()
    }

    fun isUrl(link: String): Boolean {
        return try {
            val url = URL(link)
            !TextUtils.isEmpty(url.host)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            false
        }
    }

    fun matcherSearchTitle(context: Context?, text: String, keyword: String?, `color`: Int): SpannableString {
        val spannableString = SpannableString(text)
        // A null or empty keyword returns the text with no spans.
        if (!TextUtils.isEmpty(keyword)) {
            if (text.contains(keyword!!)) {
                try {
                    // keyword is matched literally, not as a regular expression
                    val pattern: Pattern = Pattern.compile(Pattern.quote(keyword))
                    val matcher: Matcher = pattern.matcher(spannableString)
                    // Colors every non-overlapping occurrence, not just the first.
                    while (matcher.find()) {
                        val start: Int = matcher.start()
                        val end: Int = matcher.end()
                        // With a null context this throws before any span is set. The catch below
                        // then returns the text uncolored.
                        spannableString.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    context!!,
                                    `color`
                                )
                            ),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                } catch (e: Exception) {
                }
            }
        }
        return spannableString
    }

    /**
     * If the inserted chunk holds any supplementary character, the whole chunk is dropped, so a
     * paste loses its plain text too.
     */
    var emojiFilter: InputFilter = InputFilter { source, _, _, _, _, _ ->
        if (isEmoji(source.toString())) {
            ""
        } else source
    }

    /** A full-width space: it spreads a two-character label such as "型号" to the width of a three-character one. */
    const val SPACE_CHINESE = "\u3000"

    /** The narrow yuan sign that starts every formatted price. */
    const val RMB_NUMBER = "¥"

    /** A price of zero as getFormatPriceWithRMB writes it. */
    const val MONEY_ZERO = RMB_NUMBER + "0.00"

    private val MOBILE_PATTERN: Pattern = Pattern.compile("^1[3-9]\\d{9}$")
    private val EMAIL_PATTERN: Pattern =
        Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")
    private val CN_PATTERN: Pattern = Pattern.compile("[\\u4e00-\\u9fa5]")
    private val SPECIAL_CHAR_PATTERN: Pattern = Pattern.compile("[^\\p{L}\\p{N}\\s]")

    /**
     * The amount of a price text, which may carry a yuan sign and thousands commas: "¥1,299.5" is 1299.5. Null,
     * blank or unreadable text is no amount.
     */
    private fun amountOf(price: String?): BigDecimal? {
        val plain = price?.replace(RMB_NUMBER, "")?.replace("￥", "")?.replace(",", "")?.trim()
        if (plain.isNullOrEmpty()) return null
        return try {
            BigDecimal(plain)
        } catch (e: NumberFormatException) {
            null
        }
    }

    /** A price with two decimals, rounded half up: "12.5" gives "12.50"; null or unreadable text gives "0.00". */
    @JvmStatic
    fun getFormatPrice(price: String?): String =
        (amountOf(price) ?: BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString()

    /**
     * A price with the yuan sign and two decimals: "12.5" gives "¥12.50". The list prices ask for thousands
     * separators too: "1299" gives "¥1,299.00".
     */
    @JvmStatic
    @JvmOverloads
    fun getFormatPriceWithRMB(price: String?, grouping: Boolean = false): String {
        if (!grouping) return RMB_NUMBER + getFormatPrice(price)
        val format = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US))
        format.roundingMode = RoundingMode.HALF_UP
        return RMB_NUMBER + format.format(amountOf(price) ?: BigDecimal.ZERO)
    }

    /** Whether a price text holds an amount other than zero; null, blank and unreadable text count as zero. */
    @JvmStatic
    fun priceNotZero(price: String?): Boolean = amountOf(price)?.let { it.signum() != 0 } ?: false

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    @JvmStatic
    fun isMobile(phone: String?): Boolean = phone != null && MOBILE_PATTERN.matcher(phone).matches()

    /** Masks the middle four digits of a number of 7 or more characters: "13812345678" gives "138****5678". */
    @JvmStatic
    fun phoneHideCenter(phone: String?): String {
        if (phone == null) return ""
        if (phone.length < 7) return phone
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    /** Groups an 11-digit number as 3-4-4: "13812345678" gives "138 1234 5678"; other text is kept as it is. */
    @JvmStatic
    fun phoneWithSpace(phone: String?): String {
        if (phone == null) return ""
        if (phone.length != 11) return phone
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7)
    }

    /** Whether the text holds a Chinese character. */
    @JvmStatic
    fun containsCN(text: String?): Boolean = text != null && CN_PATTERN.matcher(text).find()

    /** A password of 6 to 16 characters, without Chinese characters or spaces. */
    @JvmStatic
    fun isValidPwd(password: String?): Boolean =
        password != null && password.length in 6..16 && !containsCN(password) && password.none { it.isWhitespace() }

    /** Whether the text is an e-mail address (name@domain.tld). */
    @JvmStatic
    fun checkingEmail(email: String?): Boolean = email != null && EMAIL_PATTERN.matcher(email).matches()

    /** The text without leading and trailing blanks, full-width spaces included; null gives "". */
    @JvmStatic
    fun trim(text: String?): String = text?.trim { it.isWhitespace() || it == '\u3000' } ?: ""

    /** The text without punctuation and symbols: letters, digits and blanks stay. Null gives "". */
    @JvmStatic
    fun filterSpecialChar(text: String?): String =
        if (text == null) "" else SPECIAL_CHAR_PATTERN.matcher(text).replaceAll("")
}
