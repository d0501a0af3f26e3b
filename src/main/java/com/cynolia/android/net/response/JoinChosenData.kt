/*
 * Wraps a single nullable message string; being a data class, equality compares that string.
 */
package com.cynolia.android.net.response

data class JoinChosenData(
    var message: String?,
)
