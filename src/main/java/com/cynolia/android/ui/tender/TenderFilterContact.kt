/*
 * Pairs the view and presenter contracts for tender listing. The presenter starts a paged list
 * request and a peer search. The view receives each result through a success callback plus an end
 * callback that carries a nullable success flag.
 */
package com.cynolia.android.ui.tender

import com.cynolia.android.net.request.TenderFilterRequest
import com.cynolia.android.net.response.TenderFilterData
import com.cynolia.android.net.response.TenderPeerSearch
import com.cynolia.android.view.LoadContainer

interface TenderFilterContact {

    interface View {
        /**
         * 招投标信息列表
         */
        fun tenderListSuccess(data: TenderFilterData?)

        fun tenderListEnd(isSuccess: Boolean?)

        /**
         * 获取当前品牌供应的招标记录
         */
        fun tenderPeerSearchSuccess(data: java.util.ArrayList<TenderPeerSearch>?)

        fun tenderPeerSearchEnd(isSuccess: Boolean?)
    }

    interface Presenter {
        /**
         * 招投标信息列表
         * @param lc 加载的布局
         */
        fun getTenderFilterList(pageNo: Int, param: TenderFilterRequest.Param?, lc: LoadContainer?)

        fun getTenderPeerSearch(currentPeerId:Int)

    }
}
