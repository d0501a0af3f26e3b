/*
 * Mutable holder for the contract download fields, each null until set.
 */
package com.cynolia.android.net.response

class OrderContractDownloadData {
    var contractDownloadUrl: String? = null // 合同下载地址
    var contractFile: String? = null // 多份合同查看列表
}
