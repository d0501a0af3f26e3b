package com.cynolia.common.util

import android.content.Context
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import java.net.MalformedURLException
import java.net.URL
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
}
