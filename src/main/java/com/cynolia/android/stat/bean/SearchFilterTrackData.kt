package com.cynolia.android.stat.bean

class SearchFilterTrackData {
    var searchWords: String? = null
    var categoryId:Int?=null
    var categoryName: String? = null
    var brandId:Int?=null
    var brandName: String? = null
    var spuType:Int?=null//	Integer	否	专区类型ID：1.标准品、2.10秒达、4.电子
    var sortType:Int?=null //	Integer	否	排序方式：0.默认综合排序、1.销量排序、2.价格由低到高、3.价格由高到低
    var couponId:Int?=null //	Integer	否	优惠券id
    /**
     * Filter lists stay null when unset, which differs from an empty list.
     */
    var filterServices:List<String>?=null
    var filterDepts:List<String>?=null
    var filterCategory:String?=null
    var filterBrands:List<String>?=null
    /**
     * Kept as a String here, while ResearchTrackData holds searchType as an Int.
     */
    var searchType:String?=null//	String	否	搜索入口标识：1.热门品牌、2.站内搜索、3.十秒达搜索、4.品牌搜索、5.分类切换专区、6.可能搜索、7.组合品展示、8.热搜品牌、9.热搜专区、10.疑似品牌搜索、11.热搜专区-更多、12.热搜品牌-更多
    var filterAttrIds:List<String>?=null //	String[]	否	筛选的属性id列表
    var attrNameIds:List<String>?=null
}
