/*
 * Describes one logistics detail entry; only ftime is non-null, and the content list may be
 * absent.
 */
package com.cynolia.android.net.response

import java.util.ArrayList

data class LogisticDetail(
    var time: String?,
    var ftime: String,
    var context: String?,
    var logisticsContentList: ArrayList<LogisticsContent>?
)
