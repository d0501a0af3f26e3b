/*
 * Event asking for a category refresh; force defaults to false when omitted.
 */
package com.cynolia.android.eventbus

data class CategoryRefreshEvent(var force: Boolean = false)
