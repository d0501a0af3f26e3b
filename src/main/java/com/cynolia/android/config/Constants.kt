package com.cynolia.android.config

object Constants {

    //商品一级选择
    //skuSource source field
    const val GOOD_DETAIL_SELECT = 1

    //商品一级选择
    const val GOOD_DETAIL_BOTTOM_BUY = 2

    //商品二级选择
    const val GOOD_DETAIL_BOTTOM_ADD_CART = 3

    //点击加入购物车，申请试用，提交样品资料
    const val GO_CART = 1

    //关键字搜索
    const val KEY_WORD_SEARCH = 0

    //品类搜索
    const val CLASSIFY_CLICK_SEARCH = 1

    //品牌搜索
    const val BRAND_SEARCH = 2

    //优惠券搜索
    const val COUPON_SEARCH = 3

    //分页每页展示的item数量
    const val PAGE_SIZE = 20

    //购物车点击框框商品数量
    const val FRESH_CART_NUM = 3

    //正常流程购买
    const val FRESH_NORMAL_SHOPPING = 2

    /**
     * Both spellings of the literal text null, used when a string field may carry that word rather
     * than a real value.
     */
    val NULL_UPPER_CASE = "NULL"

    val NULL_LOWER_CASE = "null"

    //购物车商品订单来源
    //cart list
    const val ORDER_PAGE_SRC_CART = 1

    //立即购买流程
    //buy now flow
    const val ORDER_PAGE_SRC_BUY_NOW = 2

    //购物车分享商品订单来源
    //share goods order flow
    const val ORDER_PAGE_SRC_CART_SHARE = 3

    /**
     * Same value 3 as ORDER_PAGE_SRC_CART_SHARE, so the number alone cannot tell the two sources
     * apart.
     */
    const val ORDER_PAGE_POINTS_MALL = 3

    /**
     * Full-width yuan sign; RMB_NUMBER is the narrow sign, a different character, so string
     * matches must pick the right one.
     */
    var RMB_CHINESE = "￥"

    var RMB_NUMBER = "¥"

    var DOLLAR = "$"
}
