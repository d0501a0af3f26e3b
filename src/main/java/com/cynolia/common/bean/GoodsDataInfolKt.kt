/*
 * Origin codes that choose which SKU fields GoodsDataInfo copies.
 */
@file:JvmName("GoodsDataInfolKt")

package com.cynolia.common.bean

const val ORIGIN_SEARCH_RESULT = 0

const val ORIGIN_SPECIAL_SALE_SEARCH_RESULT = 1
