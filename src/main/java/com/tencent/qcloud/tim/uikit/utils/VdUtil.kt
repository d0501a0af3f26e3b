/*
 * Classifies chat message text by full-string regular expressions, Gson or JSONObject parsing, and
 * an order-number rule read from SharedPreferences. It also pulls SKU, order and topic numbers out
 * of text with find-based patterns. Each is* method returns false for null text. Two helpers work
 * on the chat RecyclerView: a bottom-of-scroll check and an estimate of its visible height.
 */
package com.tencent.qcloud.tim.uikit.utils

import android.content.Context
import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImCustomMessageType

import java.util.HashSet
import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

object VdUtil {

    @JvmStatic
    fun isProductMessage(textMessageContent: String?): Boolean {
        return if (textMessageContent != null) {
            Pattern.matches("^http(s)?://\\S*/p/V\\d{6}\\.html(\\?source)?$", textMessageContent)
                    || Pattern.matches("^[vV]\\d{6}$", textMessageContent)
        } else false
    }

    @JvmStatic
    fun isProductNativeMessage(textMessageContent: String?): Boolean {
        return if (textMessageContent != null) {
            // Only the exact form NATIVE_ followed by v or V and six digits matches, for example
            // "NATIVE_V000001".
            Pattern.matches("^NATIVE_[vV]\\d{6}$", textMessageContent)
        } else false
    }

    /**
     * form a web message of system
     */
    @JvmStatic
    fun isSystemMessage(textMessageContent: String?): Boolean {
        return try {
            // Null or non-JSON text, or a null parse result, makes this block throw; the catch
            // turns that into false.
            val bean: ImCustomMessageType = Gson().fromJson(textMessageContent, ImCustomMessageType::class.java)
            "SYSTEM".equals(bean.msgType)
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun isQAMessage(textMessageContent: String?): Boolean {
        return try {
            // This does the same parse as isSystemMessage, but tests for the QA type instead.
            val bean: ImCustomMessageType = Gson().fromJson(textMessageContent, ImCustomMessageType::class.java)
            "QA".equals(bean.msgType)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The pattern is unanchored, so find() locates a SKU anywhere; in "xv1234567" it returns
     * "v123456".
     */
    val skuNoReg: Pattern = Pattern.compile("[vV]\\d{6}")

    val orderNoReg: Pattern = Pattern.compile("((BD)|(VS))\\d{9,13}$")

    val orderRulesReg: Pattern = Pattern.compile("")

    @JvmStatic
    fun getSkuNoByRegex(message: String): String {
        val matcher = skuNoReg.matcher(message)
        // Only the first match is returned; if there is none, the result is an empty string.
        if (matcher.find()) {
            return matcher.group()
        }
        return ""
    }

    @JvmStatic
    fun getSkuNoListByRegex(message: String): HashSet<String> {
        val result = HashSet<String>()
        // 判断message是否为空或空字符串
        if (TextUtils.isEmpty(message)) {
            return result
        }
        val matcher = skuNoReg.matcher(message)
        while (matcher.find()) {
            // The HashSet drops repeats but keeps case, so "V000001 v000001 V000001" yields
            // {V000001, v000001}.
            result.add(matcher.group())
        }
        return result
    }

    @JvmStatic
    fun isOrderMessage(textMessageContent: String?): Boolean {
        // The order rule is read as a regex string, with the literal given here as the default
        // when nothing is stored; the cast assumes a String was saved.
        val orderNoReg = SharedPreferenceUtils.getData(
            TUIKit.getAppContext().getSharedPreferences(
                "order_rules-_top_conversion_list",
                Context.MODE_PRIVATE
            ), "order_rules",
            "((BD)|(VS))\\d{9,13}$"
        ) as String
        val rOrderLink = "^http(s)?://\\S*/order/orderdetails\\.html\\?orderNo=$orderNoReg"
        val rDispatchOrderLink = "^http(s)?://\\S*/dispatch.html#/orderdetails\\?orderNo=$orderNoReg"
        val rOrderNo = "^$orderNoReg"
        return if (textMessageContent != null) {
            (Pattern.matches(rOrderLink, textMessageContent) || Pattern.matches(rDispatchOrderLink, textMessageContent)
                    || Pattern.matches(rOrderNo, textMessageContent))
        } else false
    }

    @JvmStatic
    fun isSearchCategoryMessage(textMessageContent: String?): Boolean {
        return if (textMessageContent != null) {
            // The \d* parts also accept an empty category number or id.
            Pattern.matches(
                "^http(s)?://\\S*/c-\\d*.html\\?im_source=1&categoryName=\\S*&categoryId=\\d*$",
                textMessageContent
            )
        } else false
    }

    @JvmStatic
    fun isSearchKeyMessage(textMessageContent: String?): Boolean {
        return if (textMessageContent != null) {
            Pattern.matches("^http(s)?://\\S*/search.html\\?im_source=1&keyword=\\S*$", textMessageContent)
        } else false
    }

    @JvmStatic
    fun getOrderNoByRegex(message: String): String {
        // This uses the same stored rule; with the default's trailing $, find only succeeds on a
        // number at the very end, so "see BD123456789" gives "BD123456789", while "BD123456789 ok"
        // gives "".
        val orderNoReg = SharedPreferenceUtils.getData(
            TUIKit.getAppContext().getSharedPreferences(
                "order_rules-_top_conversion_list",
                Context.MODE_PRIVATE
            ), "order_rules",
            "((BD)|(VS))\\d{9,13}$"
        ) as String
        val pattern = Pattern.compile(orderNoReg)
        val matcher = pattern.matcher(message)
        if (matcher.find()) {
            return matcher.group()
        }
        return ""
    }

    @JvmStatic
    fun isTopicsMessage(textMessageContent: String?): Boolean {
        return if (textMessageContent != null) {
            Pattern.matches("^http(s)?://\\S*/topic-\\d*.html$", textMessageContent)
        } else false
    }

    val topicReg: Pattern = Pattern.compile("\\d+")
    @JvmStatic
    fun getTopicByRegex(message: String): String {
        // This returns the first run of digits anywhere in the text, for example "42" from
        // "topic-42.html".
        val matcher = topicReg.matcher(message)
        if (matcher.find()) {
            return matcher.group()
        }
        return ""
    }

    @JvmStatic
    fun isOtherChannelAudioMessage(textMessageContent: String?): Boolean {
        // Null or empty text returns here, before the !! assertion is reached.
        if (TextUtils.isEmpty(textMessageContent)) return false
        try {
            val json = JSONObject(textMessageContent!!)
            // Both keys must be present, and type must equal "audio" exactly; text that is not
            // JSON ends in the catch and returns false.
            return json.has("type") && json.has("url") && json.getString("type") == "audio"
        } catch (e: JSONException) {
            return false
        }
    }

    @JvmStatic
    fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        // The view is at the bottom when the visible extent plus the scroll offset reaches the
        // range, for example 800 + 1200 >= 2000.
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() +
                recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
    }


    /**
     * 获取聊天页面的RecyclerView的可见高度
     *
     * @param context activity的上下文
     * @return 可见高度
     */
    @JvmStatic
    fun getChatRecyclerViewVisibleHeight(context: Context?): Int {
        // 计算recyclerView的可见高度
        return ScreenUtil.getScreenHeight(context) - ScreenUtil.dip2px(57f) -
                ScreenUtil.getNavigationBarHeight() - ScreenUtil.getStatusBarHeight()
    }

}
