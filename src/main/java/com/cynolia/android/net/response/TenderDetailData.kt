/*
 * Groups one tender's id, type, title, area, push time string and content with its attachment,
 * category, goods and brand lists; every field except subjectMatterList is nullable.
 */
package com.cynolia.android.net.response

data class TenderDetailData (
    var infoId: Int?,
    var infoType: Int?,
    var infoTitle: String?,
    var area: String?,
    var pushTimeStr: String?,
    var infoContent: String?,
    var subjectMatterList: ArrayList<String>,
    var downloadFileDtoList: ArrayList<AffixInfo>?,
    var cusDateCategoryListInfo: ArrayList<TenderCate>?,
    var recommendCategoryDTOList: ArrayList<TenderCate>?,
    var cusDateGoodsList: ArrayList<TenderRelativeGoods>?,
    var recommendGoodsDTOList: ArrayList<TenderGoods>?,
    var cusDateBrandList: ArrayList<RelatedItemData>?,
)
