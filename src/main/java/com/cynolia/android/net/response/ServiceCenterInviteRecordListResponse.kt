package com.cynolia.android.net.response

/**
 * 服务中心 我的推荐 推荐记录列表接口
 */
data class ServiceCenterInviteRecordListResponse(var data: ServiceCenterInviteRecordListData?) : BaseResponse() {
}
