/*
 * View type ids that VDServiceAdapter maps to its content and header layouts.
 */
package com.cynolia.android.ui.goods.servicetag

internal const val ITEM_SERVICE_CONTENT = 0
internal const val ITEM_TOP_VIEW = 1
