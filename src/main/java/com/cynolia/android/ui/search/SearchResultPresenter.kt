package com.cynolia.android.ui.search

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

import com.solledex.util.SP
import com.cynolia.android.base.AddressManager
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.db.GreenDaoManager
import com.cynolia.android.db.dbbean.SearchHistoryEntity
import com.cynolia.android.db.greendao.gen.SearchHistoryEntityDao
import com.cynolia.android.net.request.CartCountRequest
import com.cynolia.android.net.request.MessageNoReadCountRequest
import com.cynolia.android.net.request.SearchFilterRequest
import com.cynolia.android.net.request.SearchRecommendRequest
import com.cynolia.android.net.request.SearchResultRequest
import com.cynolia.android.net.response.CartCountResponse
import com.cynolia.android.net.response.MsgNoReadCountResponse
import com.cynolia.android.net.response.SearchResultResponse
import com.cynolia.android.net.response.StringListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.util.im.ImUtil

import okhttp3.ResponseBody

/**
 * <p>描述：搜索结果操作类<p>
 */
class SearchResultPresenter(private val mCtx: Context, val view: SearchResultContact.View) {

    var searchParams: SearchParam = SearchParam()
    /**
     * 请求搜索结果
     *
     * @param isFromPageOne true从第一页开始请求
     */
    fun requestSearchResultList(isFromPageOne: Boolean) {
        searchParams.filterFlag = null
        if (isFromPageOne) {
            searchParams.currentPage = 1
        }
        searchParams.cityId = AddressManager.getInstance().getAddressInfo()?.cityId
        SearchResultRequest().requestAsync(searchParams, object : BaseCallback<SearchResultResponse>() {
            override fun onSuccess(response: SearchResultResponse?, userCore: UserCore?) {
                view.searchResultSuccess(response?.data)
            }

            override fun onNetworkException(exception: Exception, t: Throwable) {
                view.searchResultFailed(Exception.Network)
            }

            override fun onBusinessException(exception: Exception, response: SearchResultResponse?) {
                view.searchResultFailed(Exception.Business)
            }

            override fun onResponseCodeException(exception: Exception, errorBody: ResponseBody?) {
                view.searchResultFailed(Exception.ResponseCode)
            }
        })
    }

    /**
     * 添加历史记录到数据库
     * @param keyword 关键字
     */
    fun addHistoryToDatabase(keyword: String?) {
        if (keyword != null && keyword.isNotEmpty()) {
            val searchHistoryDao = GreenDaoManager.getDaoSession(mCtx).searchHistoryEntityDao
            val searchHistoryEntity = SearchHistoryEntity()
            searchHistoryEntity.keywords = keyword.lowercase()
            val result = searchHistoryDao.queryBuilder().where(SearchHistoryEntityDao.Properties.Keywords.eq(keyword.lowercase())).list()
            if (result != null && result.size > 0) {
                //有相同的数据先删除
                searchHistoryDao.delete(result[0])
            }
            searchHistoryDao.insert(searchHistoryEntity)
        }
    }

    /**
     * 请求筛选条件
     * @param isInnerDrawer 是否内层弹窗
     */
    fun requestFilterCondition(isInnerDrawer: Boolean = false, isGetCount: Boolean = false) {
        searchParams.filterFlag = 1
        searchParams.attrNameIds = null
        searchParams.cityId = AddressManager.getInstance().getAddressInfo()?.cityId
        SearchFilterRequest().requestAsync(searchParams, object : BaseCallback<SearchResultResponse>() {
            override fun onSuccess(response: SearchResultResponse?, userCore: UserCore?) {
                view.searchFilterSuccess(response?.data, isInnerDrawer, if (isInnerDrawer) true else isGetCount)
            }

            override fun onException(exception: Exception, content: Any?) {
                view.searchFilterFailed()
            }
        })
    }

    fun getRecommendKeywords() {
        SearchRecommendRequest().requestAsync(Any(), object : BaseCallback<StringListResponse>() {
            override fun onSuccess(response: StringListResponse?, userCore: UserCore?) {
                view.onRecommendSuccess(response)
            }
        })
    }

    fun getNoRead() {
        if(SP.getString("flutter.token").isEmpty()){
            ImUtil.hasImMessage(object : ImUtil.ImUnReadMessageCallBack {
                override fun callBack(unReadTotal: Int) {
                    view.getNoReadSuccess(unReadTotal,true)
                }
            })
        }
        MessageNoReadCountRequest().requestAsync(
            Any(),
            object : BaseCallback<MsgNoReadCountResponse>() {
                override fun onSuccess(response: MsgNoReadCountResponse?, ext: UserCore?) {
                    val noReadCount = response?.data?.noReadCount ?: return
                    view.getNoReadSuccess(noReadCount, false)
                    if (noReadCount > 0)return
                    ImUtil.hasImMessage(object : ImUtil.ImUnReadMessageCallBack {
                        override fun callBack(unReadTotal: Int) {
                            view.getNoReadSuccess(unReadTotal,true)
                        }
                    })
                }
                override fun onException(exception: BaseCallback.Exception, content: Any?) {
                    BaseActivity.setDirectMsgCount(0)
                }
            }
        )
    }

    fun getCartCount() {
        CartCountRequest().requestAsync(Any(), object : BaseCallback<CartCountResponse>(false){
            override fun onSuccess(response: CartCountResponse?, userCore: UserCore?) {
                view.getCartCountSuccess(response?.data?.totalCount ?: 0,userCore?.loginStatus == true && userCore.traderStatus == 2 && userCore.belongPlatform == 1 )
            }
        })
    }

    companion object{
        const val MAX_PUCK_COUNT = 6
    }

    /**
     * 过滤标签面板动画
     * @param view 过滤标签面板
     * @param filterLayoutHeight 标签面板高度
     * @param isExit 进入退出标志
     * @param adapterListener 动画监听
     */
    fun startFilterLayoutTransAnim(view: View, filterLayoutHeight: Int, isExit: Boolean, adapterListener: Animator.AnimatorListener?) {
        val transAnim = if (isExit) {
            ObjectAnimator.ofFloat(view, "translationY", 0f, -filterLayoutHeight * .1f, -filterLayoutHeight * .5f, -filterLayoutHeight * 1f)
        } else {
            ObjectAnimator.ofFloat(view, "translationY", -filterLayoutHeight * 1f, -filterLayoutHeight * .5f, -filterLayoutHeight * .1f, 0f)
        }
        with(transAnim) {
            duration = 200
            addListener(adapterListener)
            start()
        }
    }

    /**
     * 返回顶部动画
     * @param view 返回顶部按钮
     * @param isShow true为显示，false为隐藏
     * @param adapterListener 动画监听
     */
    fun startGoTopAnim(view: View, isShow: Boolean, adapterListener: Animator.AnimatorListener) {
        val animatorSet = AnimatorSet()
        with(animatorSet) {
            duration = 200
            if (isShow) {//放大
                playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0f, 0.4f, 0.72f, 0.96f, 1.08f, 1f)
                    , ObjectAnimator.ofFloat(view, "scaleY", 0f, 0.4f, 0.72f, 0.96f, 1.08f, 1f))

            } else {//缩小
                playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.08f, 0.96f, 0.72f, 0.4f, 0f)
                    , ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.08f, 0.96f, 0.72f, 0.4f, 0f))
            }
            start()
            addListener(adapterListener)
        }
    }
}
