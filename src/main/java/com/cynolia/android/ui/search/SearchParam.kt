/*
 * Holds the mutable parameters of one product search request. Every field is nullable except
 * isCorrect; pageSize starts at 20 and isJx at 0. clone() is a shallow copy, so array fields such
 * as filterBrands stay shared between the original and the copy.
 */
package com.cynolia.android.ui.search

class SearchParam : Cloneable {
    var keyword: String? = null//关键字
    var brandId: Int? = null//品牌
    var filterBrands: Array<Int?>? = null//多选过滤品牌
    var filterProjects: Array<Int?>? = null//多选过滤方案
    var filterCategory: Int? = null//过滤一个品类
    var categoryId: Int? = null//分类
    var attrNameIds: Array<Int?>? = null
    var filterAttrIds: Array<Int?>? = null
    var pageSize: Int? = 20
    var currentPage: Int? = null
    var sortType: Int? = null//排序方式
    var platformId: Int? = null
    var projectId: Int? = null
    var deptId: Int? = null
    var isCorrect = "1"//是否需要纠错0不需要 1需要


    var isJx: Int? = 0//是否优选
    var categoryCode: Long? = null
    var filterFlag: Int? = null // 筛选条件标识，1=品类；2=品牌；3=使用部门；4=分类属性
    var filterMechanisms: Array<Int?>? = null//机构的过滤ids
    var filterDepts: Array<Int?>? = null//使用部门过滤 多选
    var cityId: Int? = null//定位城市ID
    var couponId: Int? = null//优惠券ID
    var cat3list: String? = null//三级品类
    var spuType //1：优选 2：货源
            : Int? = null
    var serviceTags: Array<Int?>? = null//服务标签

    /**
     * The class implements Cloneable, so super.clone() does not throw this exception here.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): SearchParam {
        return super.clone() as SearchParam
    }
}
