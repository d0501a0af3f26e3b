/*
 * Runs on a Timer's background thread once the typing delay expires, passing the trimmed input to
 * SearchInputActivity.getMatchKeywords.
 */
package com.cynolia.android.ui.search

import com.cynolia.common.util.StringUtil

import java.util.TimerTask

class MatchKeywordTimerTask(private val activity: SearchInputActivity, private val key: String) : TimerTask() {
    override fun run() {
        activity.getMatchKeywords(StringUtil.trim(key))
    }
}
