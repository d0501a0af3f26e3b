/*
 * Holds search details: the search method code, the search words, and optional category and brand
 * IDs with their names.
 */
package com.cynolia.android.stat.bean

class ResearchTrackData {
    var searchType: Int? = null                 //搜索方式：1.关键字、2.品牌、3.厂商、4.分类
    var searchWords: String? = null            //搜索词
    var categoryId: Int? = null              //分类ID
    var categoryName: String? = null           //分类名称
    var brandId: Int? = null                 //品牌ID
    var brandName: String? = null              //品牌名称
}
