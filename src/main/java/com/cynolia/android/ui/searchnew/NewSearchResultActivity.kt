package com.cynolia.android.ui.searchnew

/**
 * Distinct Int codes for the search modes.
 */
const val SEARCH = 1
const val SPECIAL_SALE_SEARCH = 2
/**
 * A position value that shares the Int type with the codes above.
 */
const val HELP_FIND_GOODS_FOR_YOU_POSITION = 10
