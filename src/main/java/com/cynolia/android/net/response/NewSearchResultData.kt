/*
 * Holds one page of search results and turns its goods into a typed list of GoodsWrapperInfo
 * entries for display. handleSearchResultData wraps each goods item first. Only on the first page
 * does it then add a purchase guide, a coupon or correction-tip header, recommended keywords and
 * an ad around the goods.
 */
package com.cynolia.android.net.response

import java.util.ArrayList

data class NewSearchResultData(

    var pageInfo: PageInfoBean? = null,

    var searchInfo: NewSearchInfo? = null,

    var showTotal: Int? = null,

    var tipsInfo: TipsInfo? = null,
    var brandInfo: BrandShowRoomInfo? = null,
    var keywordList: List<String>? = null){

    /**
     * True only when pageInfo and its list both exist and the list is empty; a null page or list
     * gives false.
     */
    fun isKeyWordsHaveData(): Boolean = pageInfo?.list?.isEmpty() == true

    /**
     * 处理搜索结果，数据转换
     *
     * 页面数据类型：
     * 16 欢迎浏览
     * 13 优惠券
     * 15 系统提示
     *
     * 11 搜索商品
     * 18 采购指南
     * 12 广告
     * 22 推荐关键词
     */
    fun handleSearchResultData(
        isCouponSearch: Boolean,
        purchaseGuideData: PurchaseItemData?,
        tipsInfo: TipsInfo?
    ): ArrayList<GoodsWrapperInfo> {
        val dataList: ArrayList<GoodsWrapperInfo> = arrayListOf()
        //具体商品数据
        pageInfo?.list?.forEach {
            dataList.add(GoodsWrapperInfo(type = 11, it))
        }
        // An empty page returns here, so no guide, header or ad is ever added without goods.
        if (dataList.isEmpty()) return dataList
        //保障第一页数据样式 搜索商品里混入类型：采购指南
        if (pageInfo?.isFirstPage == true) {
            //采购指南
            purchaseGuideData?.let {
                // With more than 3 goods, the guide becomes the fourth entry; otherwise it goes at
                // the end.
                if (dataList.size > 3) {
                    dataList.add(3, GoodsWrapperInfo(type = 18, it))
                } else {
                    dataList.add(GoodsWrapperInfo(type = 18, it))
                }
            }
            // Only one header is added: the coupon entry on a coupon search, otherwise the tip
            // entry when the words were corrected.
            if (isCouponSearch) {
                dataList.add(
                    0,
                    GoodsWrapperInfo(type = 13)
                )
            } else {
                searchInfo?.let {
                    if (it.isCorrectWords) {
                        dataList.add(
                            0,
                            GoodsWrapperInfo(type = 15)
                        )
                    }
                }
            }
            //推荐关键词
            if(!keywordList.isNullOrEmpty()){
                // Inserted at 0 after the coupon or tip, so the keywords entry ends up first.
                dataList.add(
                    0,
                    GoodsWrapperInfo(type = 22, keywordList)
                )
            }
            if (dataList.isNotEmpty()) {
                val goods = dataList.filter {
                    it.type == 11
                            || it.type == 18
                }
                // Counts the header entries ahead of the goods. Example: 12 goods plus a guide
                // make 13, and a coupon plus keywords give index 2, so the ad goes to 12, right
                // after the tenth goods-or-guide entry.
                val index = dataList.size - goods.size
                //广告：商品满10个时插在第10个之后，否则在无欢迎浏览时放到末尾
                if (goods.size >= 10) {
                    dataList.add(
                        index + 10,
                        GoodsWrapperInfo(
                            type = 12
                        )
                    )
                } else if (!dataList.map { it.type }.contains(16)) {
                    // With fewer than 10 goods the ad goes last, unless a type 16 entry is already
                    // in the list.
                    dataList.add(GoodsWrapperInfo(type = 12))
                }
            }
        }
        return dataList
    }

}
