/*
 * Handles the cart-list response for CartFragment. It drops answers that arrive after the
 * fragment's view is gone, then stores the user info and checks it, in order, for account states
 * that may not use the cart. Each such state puts the cart_lc LoadContainer into its error view
 * with a matching message, hides the title-bar edit and share buttons, and ends the
 * pull-to-refresh as failed. Only when no state applies does it fill the adapter from the
 * response, possibly show the order guide dialog, and refresh the selection state. The
 * constructor's itemView must be a LoadContainer, or the cast throws.
 */
package com.cynolia.android.ui.cart

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.config.VDConfig
import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.ui.dialog.OrderGuideDialog
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.view.LoadContainer

/**
 * 获取购物车列表接口回调
 */
class GetCartCallback(private val fragment: CartFragment,itemView:View ) : CallBackWithLC<CartResponse>(itemView as LoadContainer) {
    override fun onSuccess(t: CartResponse?, userInfo: UserCore?) {
        // An answer that comes after the fragment's view is gone (its activity closed) is dropped.
        if (fragment.view == null) return
        super.onSuccess(t, userInfo)
        // A null userInfo is replaced by a default UserCore, so fragment.userCore is non-null from
        // here on and the later !! reads do not throw.
        fragment.userCore = userInfo ?: UserCore(null,0,"",false,0,"",0)
        val cartLC = fragment.view!!.findViewById<LoadContainer>(R.id.cart_lc)
        // Without a cart_lc view nothing is drawn and the refresh is never finished.
        if (cartLC != null) {
            when {
                fragment.userCore== null -> {
                }
                // The when takes the first matching branch, so an unverified business wins over
                // every platform check. Comparing with false means a null existBusiness skips this
                // branch.
                fragment.userCore!!.existBusiness == false -> {
                    //未认证商家信息
                    cartLC.showError()
                    cartLC.findViewById<ImageView>(R.id.lc_error_img)?.setImageResource(R.mipmap.coupon_no_auth)
                    cartLC.findViewById<TextView>(R.id.lc_error_desc)?.text = "您的企业信息尚未认证，认证为经销商会员即可查看购物车和购买商品。"
                    cartLC.findViewById<TextView>(R.id.lc_error_refresh)?.visibility = View.VISIBLE
                    cartLC.findViewById<TextView>(R.id.lc_error_refresh)?.text = "立即认证"
                    // The refresh button is reused as an authorisation action: it opens the
                    // company authentication page instead of reloading.
                    cartLC.findViewById<TextView>(R.id.lc_error_refresh)?.setOnClickListener {
                        FlutterToNativeRoute.jumpCompanyAuthPage()
                    }
                    // finishRefresh(false) ends the pull-to-refresh as failed, and finishRefresh()
                    // is called again after the when.
                    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.cart_srl)?.finishRefresh(false)
                    fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_edit)?.visibility = View.GONE
                    fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_share)?.visibility = View.GONE

                }
                // Platform 1 with customerNature 466 gets cart_error1, filled with the service
                // number, and no refresh button.
                fragment.userCore!!.belongPlatform == 1 && fragment.userCore!!.customerNature == "466"->{
                    cartLC.showError()
                    cartLC.findViewById<ImageView>(R.id.lc_error_img)?.setImageResource(R.mipmap.coupon_no_auth)
                    cartLC.findViewById<TextView>(R.id.lc_error_desc)?.text = fragment.getString(R.string.cart_error1, VDConfig.SERVICE_NUMBER)
                    cartLC.findViewById<TextView>(R.id.lc_error_refresh)?.visibility = View.GONE
                    fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_edit)?.visibility = View.GONE
                    fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_share)?.visibility = View.GONE
                    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.cart_srl)?.finishRefresh(false)
                }
                // Platform 1 with customerNature 465 is blocked only while traderStatus is not 2;
                // a traderStatus of 2 matches none of the later platform checks and reaches the
                // list-loading branch.
                fragment.userCore!!.belongPlatform == 1 && fragment.userCore!!.customerNature == "465" && fragment.userCore!!.traderStatus != 2 -> {
                    cartLC.showError()
                    cartLC.findViewById<ImageView>(R.id.lc_error_img)?.setImageResource(R.mipmap.coupon_no_auth)
                    cartLC.findViewById<TextView>(R.id.lc_error_desc)?.text = fragment.getString(R.string.cart_error2, VDConfig.SERVICE_NUMBER)
                    cartLC.findViewById<TextView>(R.id.lc_error_refresh)?.visibility = View.GONE
                    fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_edit)?.visibility = View.GONE
                    fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_share)?.visibility = View.GONE
                    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.cart_srl)?.finishRefresh(false)
                }
                (fragment.userCore!!.belongPlatform == 2) -> {
                    // Platforms 2 and 3 show the same cart_error3 text.
                    cartLC.showError()
                    cartLC.findViewById<ImageView>(R.id.lc_error_img)?.setImageResource(R.mipmap.coupon_no_auth)
                    cartLC.findViewById<TextView>(R.id.lc_error_desc)?.text = fragment.getString(R.string.cart_error3, VDConfig.SERVICE_NUMBER)
                    cartLC.findViewById<TextView>(R.id.lc_error_refresh)?.visibility = View.GONE
                    fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_edit)?.visibility = View.GONE
                    fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_share)?.visibility = View.GONE
                    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.cart_srl)?.finishRefresh(false)
                }
                (fragment.userCore!!.belongPlatform == 3) -> {
                    cartLC.showError()
                    cartLC.findViewById<ImageView>(R.id.lc_error_img)?.setImageResource(R.mipmap.coupon_no_auth)
                    cartLC.findViewById<TextView>(R.id.lc_error_desc)?.text = fragment.getString(R.string.cart_error3, VDConfig.SERVICE_NUMBER)
                    cartLC.findViewById<TextView>(R.id.lc_error_refresh)?.visibility = View.GONE
                    fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_edit)?.visibility = View.GONE
                    fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_share)?.visibility = View.GONE
                    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.cart_srl)?.finishRefresh(false)

                }
                (fragment.userCore!!.belongPlatform == 4 || fragment.userCore!!.belongPlatform == 5) -> {
                    // Platforms 4 and 5 share cart_error4.
                    cartLC.showError()
                    cartLC.findViewById<ImageView>(R.id.lc_error_img)?.setImageResource(R.mipmap.coupon_no_auth)
                    cartLC.findViewById<TextView>(R.id.lc_error_desc)?.text = fragment.getString(R.string.cart_error4, VDConfig.SERVICE_NUMBER)
                    cartLC.findViewById<TextView>(R.id.lc_error_refresh)?.visibility = View.GONE
                    fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_edit)?.visibility = View.GONE
                    fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_share)?.visibility = View.GONE
                    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.cart_srl)?.finishRefresh(false)
                }
                else -> {
                    // Only accounts that match none of the branches above load goods. A null
                    // response or data leaves the current list unchanged, and so does a null
                    // goodsList.
                    t?.run {
                        data?.run {
                            goodsList?.run {
                                // 过滤空数据
                                fragment.mAdapter.replaceData(filterNotNull())
                                fragment.updateEditVisibility()
                            }
                            // An isShowWin of 1 asks for the order guide dialog, shown under the
                            // tag CartAuto. In HomeActivity it appears only when LAST_POSITION is
                            // 3, in CartActivity after a 300 ms delay, and in any other top
                            // activity not at all.
                            if(isShowWin == 1){
                                if(ActivityUtils.getTopActivity() is HomeActivity){
                                    if (HomeActivity.LAST_POSITION==3){
                                        // Nothing is shown if the fragment is detached from its
                                        // activity.
                                        fragment.activity?.supportFragmentManager?.let{
                                            OrderGuideDialog().show(it, "CartAuto")
                                        }
                                    }
                                }else if(ActivityUtils.getTopActivity() is CartActivity){
                                    // Handler() binds to the calling thread's looper, and the
                                    // delayed lambda reads fragment.activity again when it runs.
                                    Handler().postDelayed({
                                        fragment.activity?.supportFragmentManager?.let{
                                            OrderGuideDialog().show(it, "CartAuto")
                                        }
                                    },300)
                                }



                            }
                            // The price flag is set before the check-all and selected-count
                            // updates run.
                            fragment.hasAuthSeeMPrice = hasAuthSeeMPrice == 1
                            fragment.updateAllCheckStatus()
                            fragment.updateSelectedCount()
                        }
                    }
                }
            }

            // This runs after whichever branch was taken, as long as cart_lc exists.
            fragment.view!!.findViewById<SmartRefreshLayout>(R.id.cart_srl)?.finishRefresh()
        }
    }

    /**
     * Dropped, as onSuccess, once the fragment's view is gone.
     */
    override fun onException(exceptionCode: BaseCallback.Exception, des: Any?) {
        if (fragment.view == null) return
        super.onException(exceptionCode, des)
        // After the base handling, the failure path hides edit and share and ends the refresh as
        // failed, like the blocked-account branches.
        fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_edit)?.visibility = View.GONE
        fragment.view!!.findViewById<TextView>(R.id.cart_title_bar_share)?.visibility = View.GONE
        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.cart_srl)?.finishRefresh(false)

    }
}
