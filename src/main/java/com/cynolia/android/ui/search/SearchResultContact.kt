/*
 * Declares the callbacks through which a search result view receives search results, filter
 * conditions, recommended keywords, unread counts and cart counts, along with the failures of
 * result and filter requests.
 */
package com.cynolia.android.ui.search

import com.cynolia.android.net.response.SearchResultData
import com.cynolia.android.net.response.StringListResponse
import com.cynolia.android.net.tool.BaseCallback

/**
 * <p>描述：搜索结果view层约定<p>
 */
interface SearchResultContact {
    interface View {
        fun searchResultSuccess(data: SearchResultData?)

        /**
         * @param isGetCount 是否获取商品总数量
         */
        fun searchFilterSuccess(
            data: SearchResultData?,
            isInnerDrawer: Boolean = false,
            isGetCount: Boolean = false
        )
        /**
         * Takes no arguments, so the view is not told why the filter request failed.
         */
        fun searchFilterFailed()

        fun searchResultFailed(code: BaseCallback.Exception)

        fun onRecommendSuccess(response: StringListResponse?)
        fun getNoReadSuccess(count: Int, im: Boolean)
        fun getCartCountSuccess(cartCount: Int, isAuthPass: Boolean)
    }
}
