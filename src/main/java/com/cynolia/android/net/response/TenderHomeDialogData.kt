/*
 * Carries a single nullable integer flag for the tender home dialog.
 */
package com.cynolia.android.net.response

data class TenderHomeDialogData(var isCloseTip: Int?/*是否展示关闭最新招标订阅弹框提示*/)
