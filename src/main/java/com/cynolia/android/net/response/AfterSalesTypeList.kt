package com.cynolia.android.net.response

/**
 * 售后类型集合
 */
data class AfterSalesTypeList (
        //售后类型id
        var afterSalesTypeId:Int?,
        //售后类型名称
        var afterSalesTypeName:String?,
        //售后选项选择类型 radio：单选 checkbox：多选
        var chooseType:String?)
