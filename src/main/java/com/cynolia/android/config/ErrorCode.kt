package com.cynolia.android.config

/**
 * Enum.valueOf matches names exactly and case-sensitively, so noLogistics and noLogisticsHistory
 * match only that mixed-case spelling; renaming any constant changes the string it maps from.
 * Declaration order fixes each ordinal, so inserting a constant mid-list shifts the ordinals after
 * it. CHECK_ORDER_INFO_TYPE_ERROR covers type values this client does not recognise.
 */
enum class ErrorCode {

    /**
     * 地址不存在
     *
     * address not exist
     */
    ADDR_NOT_EXIST,

    /**
     * 商品下架错误
     *
     * goods not onSale error
     */
    GOODS_ON_SALE,

    /**
     * 商品无物流服务
     *
     * goods no logistics error
     */
    noLogistics,

    /**
     * 商品无物流历史
     *
     * goods no logistics history
     */
    noLogisticsHistory,

    /**
     * 商品bn未认证
     *
     * goods unAuth error
     */
    GOODS_BN_ERROR_NO_AUTH,

    /**
     * 商品bn地址错误
     *
     * goods bn address error
     */
    GOODS_BN_SUBMIT_ERROR_ADDRESS,

    /**
     * 商品bn过期错误
     *
     * goods bn time out error
     */
    GOODS_BN_SUBMIT_ERROR_EXPIRED,

    /**
     * 商品bn数量限制错误
     *
     * goods bn num limit error
     */
    GOODS_BN_SUBMIT_ERROR_LIMIT,

    /**
     * 价格更新
     *
     * price update
     *
     */
    PRICE_UPDATE,

    /**
     * 优惠券使用错误
     *
     * coupon use
     *
     */
    GOODS_BN_SUBMIT_COUPON_ERROR,

    /**
     * 优惠券限制使用
     *
     * coupon limit use
     *
     */
    GOODS_BN_SUBMIT_COUPON_LIMIT_ERROR,

    /**
     * 地址错误
     *
     * address error
     *
     */
    GOODS_BN_SUBMIT_ADDRESS_ERROR,

    /**
     * 地址为空
     *
     * address is null
     *
     */
    ADDRESS_IS_NULL,

    /**
     * 积分不足
     *
     * point is not enough
     *
     */
    POINT_IS_NOT_ENOUGH,

    /**
     * 商品无库存
     *
     * goods have not stock
     *
     */
    GOODS_HAVE_NOT_STOCK,

    /**
     * 商品数量错误
     *
     * goods num error
     *
     */
    GOODS_NUM_ERROR,

    /**
     * 积分兑换商城限购
     *
     * point exchange limit
     *
     */
    GOODS_EXCHANGE_NUM_OUT,

    /**
     * app版本编号不匹配
     *
     * APPVersion not match
     *
     */
    APP_VERSION_NOT_MATCH,
    /**
     * 尝试结算的时候,多次提交,订单里面的商品下架了
     *
     *goods in order is not on sale
     *
     */
    GOODS_IN_ORDER_IS_NOT_ONSALE,

    /**
     * 多次尝试结算，再次提交构建订单的时候，地址超时了
     *
     * user order address is time out
     *
     */
    USER_ORDER_ADDRESS_TIMEOUT,

    /**
     * 商品积分变更，需重新结算
     *
     * goods point is changed
     *
     */
    GOODS_POINT_IS_CHANGED,
    /**
     * 无法识别的type类型
     *
     * 可能是其他端的type、或者h5的type
     *
     * The type is not valid
     *
     */
    CHECK_ORDER_INFO_TYPE_ERROR,



}
