package com.cynolia.android.net.response

/**
 * 售后类型列表
 */
data class AfterSalesServiceList(
        //父级售后类型id 1：申请售后 2：投诉处理
        var parentAfterSalesType:Int?,
        //父级售后类型名称
        var parentAfterSalesName:String,
        //售后类型集合
        var afterSalesTypeList:List<AfterSalesTypeList>?)
