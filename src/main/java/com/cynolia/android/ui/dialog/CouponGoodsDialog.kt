package com.cynolia.android.ui.dialog

/**
 * Key names used by the coupon goods dialog.
 */
const val HAS_LIST = "has_list"
const val CAN_LIST = "can_list"
