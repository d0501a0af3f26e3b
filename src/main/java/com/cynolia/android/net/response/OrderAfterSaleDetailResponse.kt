package com.cynolia.android.net.response

/**
 *@title 售后详情
 */
data class OrderAfterSaleDetailResponse(
    var data: AfterSaleListData?
): BaseResponse(){}
