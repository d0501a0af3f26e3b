/*
 * Holds the data for a goods detail response as one Kotlin data class whose constructor properties
 * carry SKU, attribute, brand, coupon, media, after-sale, activity and stock-location details.
 * Most properties are nullable, but isCollect, showAttrCombine, isHave, pageText,
 * goodsDetailExplain and relatedList are declared non-null.
 */
package com.cynolia.android.net.response

/**
 * Only selectedCityName and selectedProvinceName have defaults, so a direct constructor call must
 * pass every other argument. Equals, hashCode, copy and toString cover all these properties, and
 * since each is a var, changing one after the object goes into a hash-based collection changes its
 * hash.
 */
data class GoodsDetailData(
        var hasSkuTag: Boolean?,
        //是否登录
        var loginState: Int?,
        //是否有价格权限
        var isPriceAuth: Int?,
        //SKU信息
        var skuInfo: SkuInfo?,
        var goodsAttrCombine: GoodsAttrCombine?,
        var msAndAttrList: List<MsAndAttr>?,
        //属性名称
        var attrName: List<String>?,
        var descriptInfo: DescriptInfo?,
        //注册信息
        var registInfo: RegisterInfo?,
        //品牌信息
        var brandInfo: BrandInfo?,
        //优惠券信息
        var couponInfo: CouponInfo?,
        // 商品搭配信息
        var goodsCombine: GoodsSimilar?,
        //主图视频
        var mainImageVideo: String?,
        // 详情视频地址
        var detailVideo: String?,
        // 详情视频封面地址
        var detailVideoCover: String?,
        //商品售后信息
        var afterSaleInfo: GoodsAfterSaleInfo?,
        // 商品场景
        var goodsScenarios: GoodsScenarios?,

        // 彩页
        var colorPageList: List<Data>?,
        // 配置列表
        var configurationList: List<Data>?,
        // 是否收藏
        var isCollect: Int,
        // 当前展示的属性组合
        var showAttrCombine: String,
        var attrCombine: AttrCombine?,
        // 轮播时长
        var carouselTime: Int?,
        //服务标签
        var serviceTags: List<ServiceTags>?,
        // 公益捐赠信息
        var charityDonation: CharityDonation?,
        var isHave: Int,
        // 页面文案
        var pageText: String,
        // 商品说明
        var goodsDetailExplain: String,
        // 下载列表
        var downloadList: List<DownloadBean>?,
        // 商品活动信息
        var activityInfo: ActivityInfo?,
        var relatedList: List<RelatedData>,
        // 商品提示信息
        var tipsInfo: TipsInfo?,
        //品牌展厅
        var brandShowRoomInfo: BrandShowRoomInfo?,

        var limitInfo: LimitInfo?,
        //当前选择的城市、省份（库存所在地）
        var selectedCityName: String? = null,
        var selectedProvinceName: String? = null

)
