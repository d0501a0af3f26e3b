package com.cynolia.android.net.response

/**
 * 搜索结果配件
 */
const val TYPE_SEARCH_GOODS = 11
/**
 * 为你找商品配件
 */
const val TYPE_FIND_GOODS_FOR_YOU = 12
/**
 * 优惠券配件
 */
const val TYPE_SEARCH_COUPON = 13
/**
 * 纠错词配件
 */
const val TYPE_ERROR_CORRECT_WORDS = 15
/**
 * 搜索为空配件
 */
const val TYPE_SEARCH_EMPTY = 16

/**
 * 购买指南
 */
const val TYPE_PURCHASE_GUIDE = 18

/**
 * 服务标签
 */
const val TYPE_SERVICE_TAGS = 17

/**
 * 头部信息
 */
const val TYPE_HEADER = 19

/**
 * 筛选分类
 */
const val TYPE_FILTER = 20

/**
 * 低价商品
 */
const val TYPE_LOW_GOODS = 21

/**
 * 关键词列表
 */
const val TYPE_KEY_WORD_LIST = 22
