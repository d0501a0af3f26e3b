package com.cynolia.android.ui.goods

import com.cynolia.android.net.response.GoodsDetailData
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.view.LoadContainer

/**
 * Callbacks the goods detail screen implements to receive loaded data, counts and user info.
 */
interface GoodsDetailContact {
    interface View {
        fun getGoodsInfoSuccess(data: GoodsDetailData?)

        /**
         * The message may be null, but a code is always given.
         */
        fun getGoodsInfoFailed(code: String, message: String?)

        fun updateDataLayout(data: GoodsDetailData?)

        fun getEmptyContainer(): LoadContainer

        /**
         * 更新收藏布局
         */
        fun onCollectLayout()

        /**
         * 获取购物车数量成功
         *
         * @param count
         */
        fun onCartCountSuccess(count: Int)

        /**
         * 获取未读消息数量成功
         *
         * @param count
         * @param im
         */
        fun getNoReadSuccess(count: Int, im: Boolean)

        fun setUserCoreInfo(coreInfo: UserCore?)
    }
}
