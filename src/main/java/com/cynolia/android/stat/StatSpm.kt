/*
 * Builds tracking codes as strings by joining a four-digit station prefix, a four-digit page
 * segment and one or two four-digit suffixes, so codes end up 8, 12 or 16 characters long. The
 * page ids are `const val`, so they are compile-time constants. Most event codes are `var`
 * properties, set once when the object is first loaded and open to reassignment by any caller.
 * Such a reassignment changes the code for the whole process. Codes built from another event code
 * copy its value at load time and do not follow later changes to it.
 */
package com.cynolia.android.stat

object StatSpm {

    /**
     * Every page id below starts with this prefix, giving eight-character page ids such as "1004"
     * + "1000" = "10041000".
     */
    const val SPM_Station = "1004"

    const val SPM_Page_Home = SPM_Station + "1000"
    const val SPM_Page_WebView = SPM_Station + "1001"

    const val SPM_Page_Cate_List = SPM_Station + "1003"
    const val SPM_Page_Search_Cate = SPM_Station + "1002"
    const val SPM_Page_Search_Brand = SPM_Station + "1005"
    /**
     * The page segments are not in declaration order, and the brand list page reuses "1004", so
     * this id is "10041004". Check the values, not the position, before picking a segment for a
     * new page.
     */
    const val SPM_Page_Brand_List = SPM_Station + "1004"
    const val SPM_Page_Search_Keyword = SPM_Station + "1006"
    const val SPM_Page_Search_Coupon = SPM_Station + "1025"
    const val SPM_Page_Goods_Detail = SPM_Station + "1007"
    const val SPM_Page_Cart = SPM_Station + "1008"
    const val SPM_Page_Submit_Order = SPM_Station + "1009"
    const val SPM_Page_Order_List = SPM_Station + "1010"
    const val SPM_Page_Order_Detail = SPM_Station + "1011"
    const val SPM_Page_Search_Input = SPM_Station + "1012"
    const val SPM_Page_Tender_Home = SPM_Station + "1013"
    const val SPM_Page_Tender_List = SPM_Station + "1014"
    const val SPM_Page_Tender_Detail = SPM_Station + "1015"
    const val SPM_Page_News_List = SPM_Station + "1016"
    const val SPM_Page_News_Detail = SPM_Station + "1017"
    const val SPM_Page_College_List = SPM_Station + "1018"
    const val SPM_Page_College_Detail = SPM_Station + "1019"
    const val SPM_Page_PUSH = SPM_Station + "1020"
    const val SPM_Page_UserCenter = SPM_Station + "1021"
    const val SPM_Page_QuickLogin = SPM_Station + "1022"
    const val SPM_Page_MessageList = SPM_Station + "1023"
    const val SPM_Page_TenderAttention = SPM_Station + "1024"

    /**
     * 埋点商学院页面id 从1026开始，逐个增加
     */
    const val SPM_Page_NORMAL_SHOPPING = SPM_Station + "1026"
    /**
     * The highest page segment in use is 1030, from SPM_PAGE_DOWNLOAD_DATA.
     */
    const val SPM_Page_COLLECT_SHOPPING = SPM_Station + "1027"
    const val SPM_PAGE_DEALER_BUSINESS_COLLEGE = SPM_Station + "1028"
    const val SPM_PAGE_SAVE_POSTER = SPM_Station + "1029"
    const val SPM_PAGE_DOWNLOAD_DATA = SPM_Station + "1030"

    const val SPM_Element = ""

    const val SPM_Section = ""
    const val SPM_Point = ""

    /**
     * These three are read-only, unlike the `var` codes below. Suffix lengths differ: savePoster
     * is "10041029" + "1000" = "100410291000" (12 chars), while normalShopping is "10041026" +
     * "10001000" = "1004102610001000" (16 chars).
     */
    val savePoster: String = StatSpm.SPM_PAGE_SAVE_POSTER + "1000"//保存海报
    val normalShopping: String = StatSpm.SPM_Page_NORMAL_SHOPPING + "10001000"//普通采购单
    val collectShopping: String = StatSpm.SPM_Page_COLLECT_SHOPPING + "10001000"//收藏夹采购单

    /*
     * l -- 首页
     */
    var homeBanner: String = "${StatSpm.SPM_Page_Home}10001000"      //首页BannerInfo位
    /**
     * The string template gives the same result as `+` concatenation, e.g. "10041000" + "10001001"
     * = "1004100010001001".
     */
    var homeTopic: String = "${StatSpm.SPM_Page_Home}10001001"       //首页产品Row-1位
    var homeTender: String = "${StatSpm.SPM_Page_Home}10001002"      //首页产品Row-2位
    var homeMiddleBanner: String = "${StatSpm.SPM_Page_Home}10001005"       //首页动态中间banner位
    var homeExclusive: String = "${StatSpm.SPM_Page_Home}10001006"      //首页专属经理位
    var homeSearchBar: String = "${StatSpm.SPM_Page_Home}10011000"   //首页上方搜索栏
    var homeMoreSearch: String = "${StatSpm.SPM_Page_Home}10011001"  //首页更多搜索
    var homeBrandSearch: String = "${StatSpm.SPM_Page_Home}10031000" //首页品牌搜索栏
    var homeMoreBrand: String = "${StatSpm.SPM_Page_Home}10031001"   //首页品牌搜索更多
    /**
     * This code carries only a section suffix, so it is 12 characters: "100410001004".
     */
    var homeToGoods: String = "${StatSpm.SPM_Page_Home}1004"     //推荐商品
    var homeFloatLogin: String = "${StatSpm.SPM_Page_Home}10051000"  //首页悬浮登录信息位
    var homeFloatAuth: String = "${StatSpm.SPM_Page_Home}10051001"   //首页悬浮刷新信息位
    var homeHelpFind:String = "${StatSpm.SPM_Page_Home}10051002" //首页问找领买点击事件
    /**
     * This is also a 12-character section code, "100410001006", so it has no element part after
     * the section.
     */
    var homeKingKong: String = "${StatSpm.SPM_Page_Home}1006"    //首页金刚坞点击
    var homeTabChange: String = "${StatSpm.SPM_Page_Home}1007"  //首页切换tab点击
    /**
     * The first four digits after the page id mark a section (here 1008) and the last four mark an
     * element within it, so the ad click and skip differ only in the final digits.
     */
    var homeWindowAdClick: String = "${StatSpm.SPM_Page_Home}10081000"    //首页弹窗广告点击
    var homeWindowAdPass: String = "${StatSpm.SPM_Page_Home}10081001"    //首页弹窗广告跳过
    var homeSplashAdPass: String = "${StatSpm.SPM_Page_Home}10091000"    //首页闪屏广告跳过
    var homeSplashAdClick: String = "${StatSpm.SPM_Page_Home}10091001"    //首页闪屏广告点击


    /**
     * This code sits under the home page id as section 1010 rather than under a page of its own.
     */
    var exclusiveAdClick: String = "${StatSpm.SPM_Page_Home}1010"    //首页专属经理底部轮播广告点击


    /**
     * Both category codes are 12 characters: "10041003" + "1000" = "100410031000".
     */
    var categoryCateSearch: String = "${StatSpm.SPM_Page_Cate_List}1000" //分类列表页搜索栏
    var categorySearchBar: String = "${StatSpm.SPM_Page_Cate_List}1001"   //分类层级搜索框

    /**
     * This code is filed under the brand list page, giving "10041004" + "1000" = "100410041000".
     */
    var categoryBrandSearch: String = "${StatSpm.SPM_Page_Brand_List}1000" //品牌搜索框


    /*
     * l SPM_Page_Search_Cate 分类侧触发的搜索结果页
     */
    var searchResultCategoryResearch: String = StatSpm.SPM_Page_Search_Cate + "1000"   //分类侧搜索结果页重新搜索
    /**
     * All four search-result sources (category, brand, coupon, keyword) use the same suffixes
     * 1000–1005 for the same actions. They differ only in the page segment, so a new action added
     * to one source should get the same suffix in the others.
     */
    var searchFilterCategory: String = StatSpm.SPM_Page_Search_Cate + "1001"    //分类侧搜索结果页，选择联网商品侧边筛选项
    var searchFilterCateGoods: String = StatSpm.SPM_Page_Search_Cate + "1002"    //分类侧搜索结果页，进入商品详情
    var searchFilterCateGoodsFinds: String = StatSpm.SPM_Page_Search_Cate + "1003"    //分类侧搜索结果页，收藏商品
    var searchFilterCateGoodsListGotoCart: String = StatSpm.SPM_Page_Search_Cate + "1004"    //分类侧搜索结果页，去购物车
    var searchOutsideFilterCategory: String = StatSpm.SPM_Page_Search_Cate + "1005"    //分类侧，直接点击分类
    /**
     * Built on searchFilterCateGoods instead of the page id: "10041002" + "1002" + "1000" =
     * "1004100210021000". The value is copied when the object loads, so reassigning
     * searchFilterCateGoods later leaves this code unchanged.
     */
    var searchFilterCateGoodsInquiry: String = searchFilterCateGoods + "1000"
    var searchFilterCateGoodsAddCart: String = searchFilterCateGoods + "1001"


    /*
     * l SPM_Page_Search_Brand 品牌侧触发
     */
    var searchResultBrandResearch: String = StatSpm.SPM_Page_Search_Brand + "1000"   //品牌侧搜索结果页重新搜索
    /**
     * This follows the category layout under page 1005, e.g. searchFilterBrand = "10041005" +
     * "1001" = "100410051001".
     */
    var searchFilterBrand: String = StatSpm.SPM_Page_Search_Brand + "1001"     //品牌侧搜索结果页，选择联网商品侧边筛选项
    var searchFilterBrandGoods: String = StatSpm.SPM_Page_Search_Brand + "1002"     //品牌侧搜索结果页，列表详情
    var searchFilterBrandGoodsFinds: String = StatSpm.SPM_Page_Search_Brand + "1003"     //品牌侧搜索结果页，收藏商品
    var searchFilterBrandGoodsListGotoCart: String = StatSpm.SPM_Page_Search_Brand + "1004"    //品牌侧搜索结果页，去购物车
    var searchOutsideFilterBrand: String = StatSpm.SPM_Page_Search_Brand + "1005"    //品牌侧，直接点击品牌
    /**
     * This is derived from searchFilterBrandGoods at load time, giving "1004100510021000"; the
     * add-cart code below ends in 1001.
     */
    var searchFilterBrandGoodsInquiry: String = searchFilterBrandGoods + "1000"
    var searchFilterBrandGoodsAddCart: String = searchFilterBrandGoods + "1001"


    /*
     * l SPM_Page_Search_Coupon 优惠券侧触发
     */
    var searchResultCouponResearch: String = StatSpm.SPM_Page_Search_Coupon + "1000"   //优惠券侧搜索结果页重新搜索
    /**
     * Coupon codes use page 1025, e.g. "10041025" + "1001" = "100410251001".
     */
    var searchFilterCoupon: String = StatSpm.SPM_Page_Search_Coupon + "1001"     //优惠券侧搜索结果页，选择联网商品侧边筛选项
    var searchFilterCouponGoods: String = StatSpm.SPM_Page_Search_Coupon + "1002"     //优惠券侧搜索结果页，列表详情
    var searchFilterCouponGoodsFinds: String = StatSpm.SPM_Page_Search_Coupon + "1003"     //优惠券侧搜索结果页，收藏商品
    var searchFilterCouponGoodsListGotoCart: String = StatSpm.SPM_Page_Search_Coupon + "1004"    //优惠券侧搜索结果页，去购物车
    var searchOutsideFilterCoupon: String = StatSpm.SPM_Page_Search_Coupon + "1005"    //优惠券侧，直接点击筛选
    var searchFilterCouponGoodsInquiry: String = searchFilterCouponGoods + "1000"
    var searchFilterCouponGoodsAddCart: String = searchFilterCouponGoods + "1001"



    /*
     * l SPM_Page_Search_Keyword 关键词侧触发
     */
    var searchResultKeywordResearch: String = StatSpm.SPM_Page_Search_Keyword + "1000"   //关键词侧搜索结果页重新搜索
    /**
     * The keyword group declares 1005 before 1002 but keeps the same suffix-to-action mapping as
     * the other sources.
     */
    var searchFilterKeyword: String = StatSpm.SPM_Page_Search_Keyword + "1001"    //关键词侧搜索结果页，选择联网商品侧边筛选项
    var searchOutsideFilterKeyword: String = StatSpm.SPM_Page_Search_Keyword + "1005"    //关键词侧筛选，直接点击筛选项
    var searchFilterKeywordGoods: String = StatSpm.SPM_Page_Search_Keyword + "1002"     //关键词侧搜索结果页，列表详情
    var searchFilterKeywordGoodsFinds: String = StatSpm.SPM_Page_Search_Keyword + "1003"     //关键词侧搜索结果页，收藏商品
    /**
     * The names of this code and the two below contain no "Keyword", yet all three are built on
     * the keyword page id.
     */
    var searchFilterGotoCart: String = StatSpm.SPM_Page_Search_Keyword + "1004"    //关键词侧搜索结果页，去购物车
    var searchFilterGoodsInquiry: String = searchFilterKeywordGoods + "1000"
    var searchFilterGoodsAddCart: String = searchFilterKeywordGoods + "1001"

    /*
     * 1007 l SPM_Page_Goods_Detail 商品详情页
     */
    var goodsInquiry: String = "${StatSpm.SPM_Page_Goods_Detail}10001000" //1004100710001000
    /**
     * Goods detail codes are full 16-character element codes under section 1000.
     */
    var goodsAddCart: String = "${StatSpm.SPM_Page_Goods_Detail}10001001" //1004100710001001
    var goodsVideoPlay: String = "${StatSpm.SPM_Page_Goods_Detail}10001002" //1004100710001002
    var goodsDetailVideoClick: String = "${StatSpm.SPM_Page_Goods_Detail}10001003" //1004100710001003
    var goodsDetailLoginClick: String = "${StatSpm.SPM_Page_Goods_Detail}10001004" //1004100710001004
    /**
     * Although named for goods detail, this code uses the download-data page id: "10041030" +
     * "10001000" = "1004103010001000".
     */
    var goodsDetailSaveDataClick:String = "${StatSpm.SPM_PAGE_DOWNLOAD_DATA}10001000" //主动下载数据

    /*
     * 1008 l SPM_Page_Cart      购物车
     */
    var cartDelete: String = "${StatSpm.SPM_Page_Cart}10001000"
    /**
     * Cart codes share section 1000 and differ only in the element part: 1000 delete, 1001
     * multi-delete, 1002 submit.
     */
    var cartMultiDelete: String = "${StatSpm.SPM_Page_Cart}10001001"
    var cartSubmit: String = "${StatSpm.SPM_Page_Cart}10001002"

    /*
     * 1009 l SPM_Page_Submit_Order 确认订单页
     */
    var orderSubmitConfirm: String = "${StatSpm.SPM_Page_Submit_Order}10001000"

    /*
     * 1010 l SPM_Page_Order_List 订单列表页
     */
    var orderCancel: String = "${StatSpm.SPM_Page_Order_List}10001000"
    /**
     * Order list and order detail both use element 1000 for cancel and 1001 for buy-again, each
     * under its own page id.
     */
    var orderBuyAgain: String = "${StatSpm.SPM_Page_Order_List}10001001"

    /*
     * 1011 l SPM_Page_Order_Detail 订单详情页
     */
    var orderDetailCancel: String = "${StatSpm.SPM_Page_Order_Detail}10001000"
    var orderDetailBuyAgain: String = "${StatSpm.SPM_Page_Order_Detail}10001001"

    /*
     * 1012 l SPM_Page_Search_Input 搜索输入页
     */
    var searchInputContent: String = "${StatSpm.SPM_Page_Search_Input}10001000"

    /*1013*/
    var tenderHomeProvince: String = "${StatSpm.SPM_Page_Tender_Home}1000" //切换省份

    /*1014*/
    var tenderListCityChange: String = "${StatSpm.SPM_Page_Tender_List}1000" //切换城市
    /**
     * Tender list codes are 12 characters, e.g. "10041014" + "1001" = "100410141001".
     */
    var tenderListClick: String = "${StatSpm.SPM_Page_Tender_List}1001"
    var tenderListTypeChange: String = "${StatSpm.SPM_Page_Tender_List}1002"
    var tenderListDateChange: String = "${StatSpm.SPM_Page_Tender_List}1003"

    /*1015*/
    var tenderDetailGoods: String = "${StatSpm.SPM_Page_Tender_Detail}1000"
    var tenderDetailCate: String = "${StatSpm.SPM_Page_Tender_Detail}1001"

    /*1016*/
    var newsListTab: String = "${StatSpm.SPM_Page_News_List}1000"

    /*1017*/
    var newsDetailGoods: String = "${StatSpm.SPM_Page_News_Detail}1000"
    var newsDetailCate: String = "${StatSpm.SPM_Page_News_Detail}1001"

    /*1018*/
    var collegeListTab: String = "${StatSpm.SPM_Page_College_List}1000"
    var collegeListCourse: String = "${StatSpm.SPM_Page_College_List}1001"
    var collegeListBack: String = "${StatSpm.SPM_Page_College_List}1002"

    /*1021*/
    var userCenterBanner: String = "${StatSpm.SPM_Page_UserCenter}1000"//个人中心首页-会员权益-banner图位

    /*1022*/
    var quickLogin: String = "${StatSpm.SPM_Page_QuickLogin}1000"

    /**
     * This is a 12-character section code on the order list page, "100410101001". It is distinct
     * from orderBuyAgain, "1004101010001001".
     */
    var orderListOpenNotify: String = "${StatSpm.SPM_Page_Order_List}1001"//个人中心-订单页-点击【去打开】
    var messageListOpenNotify: String = "${StatSpm.SPM_Page_MessageList}1000"//消息列表点击【去打开】
    var tenderAttentionOpenNotify: String = "${StatSpm.SPM_Page_TenderAttention}1000"//招标关注列表点击【去打开】
    /**
     * This code is the bare page id "10041020" with no suffix. The template only converts the
     * constant to a string.
     */
    var globalPushClick: String = "${StatSpm.SPM_Page_PUSH}"

    /**
     * This adds one segment to the push page id, giving "100410201000".
     */
    var globalPushError: String = "${StatSpm.SPM_Page_PUSH}1000"

    /**
     * This is a 12-character section code on the business college page, "100410281001".
     */
    var recordCustomColumn: String = "${StatSpm.SPM_PAGE_DEALER_BUSINESS_COLLEGE}1001"
    var businessCollegeBanner: String = "${StatSpm.SPM_PAGE_DEALER_BUSINESS_COLLEGE}10001000"//商学院banner
    var businessCollegeIcon: String = "${StatSpm.SPM_PAGE_DEALER_BUSINESS_COLLEGE}10001001"//商学院icon
    var businessCollegeCourse: String = "${StatSpm.SPM_PAGE_DEALER_BUSINESS_COLLEGE}10001002"//商学院-课程列表

    /**
     * "100410281000" is also the first 12 characters of the banner, icon and course codes above. A
     * prefix match on this code would therefore also match those three.
     */
    var businessCollegeMainPage: String = "${StatSpm.SPM_PAGE_DEALER_BUSINESS_COLLEGE}1000"//商学院-进入
}
