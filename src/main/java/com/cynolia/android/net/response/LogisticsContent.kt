/*
 * Pairs a nullable date with nullable text; LogisticDetail holds a list of these.
 */
package com.cynolia.android.net.response

data class LogisticsContent(var date: String?, var str: String?)
