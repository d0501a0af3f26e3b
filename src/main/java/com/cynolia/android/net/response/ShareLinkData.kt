package com.cynolia.android.net.response

/**
 * The texts and link of a share. Goods shares carry #skuNo# and #goodsTitle# placeholders.
 */
data class ShareLinkData(
    var title: String?,
    var description: String?,
    var webpageUrl: String?,
    var thumbDataUrl: String? //缩略图地址
)
