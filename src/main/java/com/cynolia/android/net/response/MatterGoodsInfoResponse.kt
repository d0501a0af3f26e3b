package com.cynolia.android.net.response

/**
 * The goods of each subject-matter item of a tender; data may be null.
 */
data class MatterGoodsInfoResponse(
    var data: SubjectMatter?
) : BaseResponse()
