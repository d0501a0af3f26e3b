/*
 * Argument keys that SelectReceiptDialog reads its type and preloaded list from.
 */
package com.cynolia.android.ui.college

const val SELECT_RECEIPT: String = "select_receipt"

const val RECEIPT_TYPE_LIST: String = "receipt_type_list"
