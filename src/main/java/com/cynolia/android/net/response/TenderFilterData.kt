/*
 * Carries a page of filtered tenders plus the available filter choices; every field is nullable.
 */
package com.cynolia.android.net.response

/**
 * Only the last parameter has a default, so callers must pass the other five.
 */
data class TenderFilterData(var sumInfoDayCount: Int?/*今日新增*/,
                            var total: Int?/*结果数量*/,
                            var searchAfter: String?,
                            var infoTendersList: ArrayList<TenderFilterItem>?,
                            var cusDatePushTimeList: ArrayList<TenderTimeType>?,/*发布时间*/
                            var cusDateTenderTypeList: ArrayList<TenderType>?=null/*招标类型*/)
