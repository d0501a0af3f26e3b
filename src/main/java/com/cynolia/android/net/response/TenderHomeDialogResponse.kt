/*
 * Extends BaseResponse with the tender home dialog data, which may be null.
 */
package com.cynolia.android.net.response

data class TenderHomeDialogResponse(var data: TenderHomeDialogData?/*招标中心-招标公告弹框提示*/) : BaseResponse()
