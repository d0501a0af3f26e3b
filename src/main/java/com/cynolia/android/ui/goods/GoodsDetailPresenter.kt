package com.cynolia.android.ui.goods

import android.app.Activity

import com.solledex.util.SP
import com.cynolia.android.base.AddressManager
import com.cynolia.android.net.request.CartCountRequest
import com.cynolia.android.net.request.CollectIsCancelRequest
import com.cynolia.android.net.request.GoodsDetailRequest
import com.cynolia.android.net.request.LinkflowPlayVideoRequest
import com.cynolia.android.net.request.MessageNoReadCountRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CartCountResponse
import com.cynolia.android.net.response.GoodsDetailResponse
import com.cynolia.android.net.response.MsgNoReadCountResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.util.im.ImUtil

/**
 * <p>描述：商品详情数据加载<p>
 * Loads the goods detail, the cart and unread-message counts and the collect state for the detail
 * screen, and reports each result to it.
 */
class GoodsDetailPresenter(private val mAct: Activity, private val view: GoodsDetailContact.View) {

    /**
     * 商品详情
     *
     * @param skuNo 商品编号
     * @param fromType 0 for a load of the screen; [FROM_LOGIN] when the user has just logged in from
     * the screen, which also refreshes the cart and message counts that the login changes
     * @param activityId 秒杀活动id; when present the detail is asked for with limitType "Y"
     */
    fun requestGoodsDetail(skuNo: String?, fromType: Int = 0, activityId: String? = null) {
        val param = GoodsDetailRequest.Param(
            skuNo,
            AddressManager.getInstance().addressInfo?.cityId,
            activityId,
            if (activityId.isNullOrEmpty()) "N" else "Y"
        )
        GoodsDetailRequest().requestAsync(param, object : BaseCallback<GoodsDetailResponse>() {
            override fun onSuccess(response: GoodsDetailResponse?, userCore: UserCore?) {
                if (!screenAlive()) return
                view.setUserCoreInfo(userCore)
                val data = response?.data
                // An answer without a detail has nothing to show: the screen's error view stays.
                if (data == null) {
                    view.getEmptyContainer().showError()
                    return
                }
                // The content is shown first, so that the screen can still turn to its error view
                // (an ended activity, a contract-only goods) while it fills the detail in.
                view.getEmptyContainer().showContent()
                view.getGoodsInfoSuccess(data)
                view.updateDataLayout(data)
            }

            override fun onBusinessException(exception: Exception, response: GoodsDetailResponse?) {
                super.onBusinessException(exception, response)
                if (!screenAlive()) return
                // The error view shows first; the screen may swap in its own for some codes.
                view.getGoodsInfoFailed(response?.code, response?.message)
            }

            override fun onException(exception: Exception, content: Any?) {
                super.onException(exception, content)
                if (!screenAlive()) return
                // No answer at all shows the screen's network view; an answer that failed its error view.
                if (exception == Exception.Network) view.getEmptyContainer().showNetError()
                else view.getEmptyContainer().showError()
            }
        })
        if (fromType == FROM_LOGIN) {
            getCartCount()
            getNoRead()
        }
    }

    /**
     * An answer that arrives after the screen has closed has no views left to fill.
     */
    private fun screenAlive(): Boolean = !mAct.isFinishing && !mAct.isDestroyed

    /**
     * 购物车数量; a failed answer leaves the shown count.
     */
    fun getCartCount() {
        CartCountRequest().requestAsync(Any(), object : BaseCallback<CartCountResponse>(false) {
            override fun onSuccess(response: CartCountResponse?, userCore: UserCore?) {
                view.onCartCountSuccess(response?.data?.totalCount ?: 0)
            }
        })
    }

    /**
     * 未读消息数量. A logged-out user has no message count, so only the IM unread count is asked;
     * a logged-in one falls back to the IM count when no message is unread.
     */
    fun getNoRead() {
        if (SP.getString("flutter.token").isEmpty()) {
            ImUtil.hasImMessage(object : ImUtil.ImUnReadMessageCallBack {
                override fun callBack(unReadTotal: Int) {
                    view.getNoReadSuccess(unReadTotal, true)
                }
            })
            return
        }
        MessageNoReadCountRequest().requestAsync(Any(), object : BaseCallback<MsgNoReadCountResponse>(false) {
            override fun onSuccess(response: MsgNoReadCountResponse?, userCore: UserCore?) {
                val noReadCount = response?.data?.noReadCount ?: return
                view.getNoReadSuccess(noReadCount, false)
                if (noReadCount > 0) return
                ImUtil.hasImMessage(object : ImUtil.ImUnReadMessageCallBack {
                    override fun callBack(unReadTotal: Int) {
                        view.getNoReadSuccess(unReadTotal, true)
                    }
                })
            }

            override fun onException(exception: Exception, content: Any?) {
                view.getNoReadSuccess(0, false)
            }
        })
    }

    /**
     * 收藏或取消收藏
     *
     * @param type 1 收藏, 0 取消收藏
     */
    fun collectGood(activity: Activity, skuNo: String, type: Int) {
        CollectIsCancelRequest().requestAsync(
            CollectIsCancelRequest.Param(setOf(skuNo), type),
            object : CallBackWithWD<BaseResponse>(WaitingDialog(activity)) {
                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)
                    view.onCollectLayout()
                }
            })
    }

    /**
     * 记录商品视频的播放
     */
    fun linkflowPlay(skuNo: String?) {
        LinkflowPlayVideoRequest().requestAsync(
            LinkflowPlayVideoRequest.Param(skuNo),
            object : BaseCallback<BaseResponse>(false) {})
    }

    companion object {
        /** fromType of a reload after a login started from the detail screen. */
        const val FROM_LOGIN = 1
    }
}
