/*
 * Shows a bottom sheet with two swipeable coupon tabs, built from the server's coupon reply for
 * the goods in goodsBnSkuDataList. onActivityCreated sizes the window and sends the request. The
 * views are wired only when the reply or an error arrives, through initView, which creates both
 * tab fragments, stores the tab counts and connects the pager to the tab labels and the moving
 * indicator line. From onStart until its dismissal the fragment is registered on the default
 * EventBus, so a DismissEvent, such as the one CouponGoodsDialog posts when it closes, also closes
 * this sheet.
 */
package com.cynolia.android.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.eventbus.DismissEvent
import com.cynolia.android.net.request.QueryGoodsDetailRequest
import com.cynolia.android.net.request.SkuNoListRequest
import com.cynolia.android.net.response.CouponItem
import com.cynolia.android.net.response.OrderSubmitCouponResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.coupon.DisableCouponFragment
import com.cynolia.android.ui.coupon.EnableCouponFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CouponSubmitDialog(var couponCode:String?="",var orderPageSrc:Int?=null) : AppCompatDialogFragment() {
    var goodsCount:ArrayList<Int>?=null
    var skuNo:ArrayList<String>?=null
    var goodsBnSkuDataList:ArrayList<QueryGoodsDetailRequest.GoodsBnSkuDataList>?=null
    companion object {
        const val ADJUST_INDICATOR_RATE = 0.6  //1进行正常过度，缩小可使带动画的指示线变短
        const val TAB_COUNT = 2   //默认共用被tab个数,tab个数改变此处需同步修改
    }

    /**
     * Also stores the goods list that getCanUseCoupons turns into request items. couponCode is
     * later handed to the first tab's fragment.
     */
    constructor(couponCode:String?=null,orderPageSrc:Int?=null,goodsBnSkuDataList:ArrayList<QueryGoodsDetailRequest.GoodsBnSkuDataList>?=null) : this(couponCode,orderPageSrc) {
        this.goodsBnSkuDataList = goodsBnSkuDataList
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        val vg = if (dialog != null && window != null) {
            window.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
        } else {
            null
        }

        return inflater.inflate(R.layout.dialog_coupon_submit,vg,false)
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check keeps a repeated onStart from registering twice. The dismiss
        // listener undoes the registration before dismissing the fragment.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)

        }
        dialog?.setOnDismissListener {
            if(EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this)
            }
            dismiss()
        }
    }

    @Subscribe
    fun dismissDialog(r: DismissEvent) {
            dialog?.dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            val win = window
            win?.apply {
                setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.BOTTOM)
            }
        }
        // initView is not called here; it waits for the coupon request so the tabs are created
        // with the reply's lists.
        getCanUseCoupons()
    }
    private fun initView(canGetList:ArrayList<CouponItem>?,canNotUseList:ArrayList<CouponItem>?) {
        screenWidth = ScreenUtils.getAppScreenWidth()
        requireView().findViewById<TextView>(R.id.coupon_submit_close)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.coupon_linear_enable)?.setOnClickListener { select(0) }
        requireView().findViewById<LinearLayout>(R.id.coupon_linear_disable)?.setOnClickListener { select(1) }

        val list1 = canGetList
        val list2 = canNotUseList
        val pages = arrayOf<BaseFragment>(EnableCouponFragment(canGetList,couponCode), DisableCouponFragment(canNotUseList))
        // Counts are stored before any label is drawn, because updateTextView reads frameCount. A
        // null list counts as 0.
        frameCount  = arrayOf(list1?.size ?: 0,list2?.size ?: 0)

        requireView().findViewById<ViewPager>(R.id.coupon_submit_pager)
            ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageSelected(position: Int) {
                    updateTextView(position)
                    tabIndex = position
                }

                // Moves the indicator line under the tabs as the pager scrolls. With a screen
                // width of 1080, each tab is 540 wide and the line is (540 * 0.6) = 324 wide. At
                // page 0 with no offset its left margin is (540 - 324) / 2 = 108. Halfway through
                // a swipe on a 1080-wide pager (offset 540) it is 378, and at page 1 it is 540 +
                // 108 = 648. The offset is halved because the line moves one tab width while the
                // pager moves one page width.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    val view = requireView().findViewById<ImageView>(R.id.coupon_tab_line)
                    val params = view?.layoutParams as LinearLayout.LayoutParams
                    //动画部分
                    params.apply {
                        width = (screenWidth/2 * ADJUST_INDICATOR_RATE).toInt()
                        leftMargin = (screenWidth /2 * position) + positionOffsetPixels/2 + (screenWidth / 2 - width) / 2
                    }
                    requireView().findViewById<ImageView>(R.id.coupon_tab_line)?.layoutParams=params

                }
                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        //初始化viewPager
        requireView().findViewById<ViewPager>(R.id.coupon_submit_pager)?.adapter = object  :FragmentPagerAdapter(childFragmentManager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
            override fun getItem(position: Int): Fragment {
                return pages[position]
            }

            override fun getCount(): Int {
                return pages.size
            }

        }

        // Setting the current item to the page already shown does not trigger onPageSelected.
        // select therefore calls updateTextView itself, which draws the first labels and counts.
        select(tabIndex)
    }
    var tabIndex = 0
    private fun select(index: Int) {
        // Indices outside 0 until TAB_COUNT are ignored.
        if (index >= 0 && index < TAB_COUNT) {
            updateTextView(index)//确保点击前的tab被标记为未选中
            requireView().findViewById<ViewPager>(R.id.coupon_submit_pager)?.currentItem = index
        }
    }
    private fun updateTextView(select: Int) {
        requireView().findViewById<TextView>(R.id.coupon_text_enable)?.setTextColor(ColorUtils.getColor(if (select == 0) R.color.blue_light else R.color.color_000))
        requireView().findViewById<TextView>(R.id.coupon_text_disable)?.setTextColor(ColorUtils.getColor(if (select == 1) R.color.blue_light else R.color.color_000))
        // Each label is its title plus the count in brackets: a count of 5 adds " (5)", any count
        // above 99 adds " (99+)", and 0 adds nothing.
        requireView().findViewById<TextView>(R.id.coupon_text_enable)?.text = frameTitle[0] + if (frameCount[0] > 0) " (" + (if (frameCount[0] > 99) "99+" else frameCount[0]) + ")" else ""
        requireView().findViewById<TextView>(R.id.coupon_text_disable)?.text = frameTitle[1] + if (frameCount[1] > 0) " (" + (if (frameCount[1] > 99) "99+" else frameCount[1]) + ")" else ""
    }
    private var frameTitle = arrayOf("可用优惠券","不可用优惠券")
    private var frameCount = arrayOf(0,0)
    private var screenWidth = 0
    /**
     * Each goods entry becomes one request item with its skuNo and goodsCount; a null goods list
     * sends an empty list.
     */
    private fun getCanUseCoupons(){
        val canRequest = SkuNoListRequest()
        val canParam = SkuNoListRequest.Param()
        canParam.goodsBnCouponDetailDataList = ArrayList()
        goodsBnSkuDataList?.forEach {item->
            canParam.goodsBnCouponDetailDataList?.add(SkuNoListRequest.GoodsBnCouponDetailData().apply {
                skuNo = item?.skuNo
                goodsCount = item?.goodsCount
            })
        }

        canRequest.requestAsync(canParam,object : CallBackWithWD<OrderSubmitCouponResponse >(WaitingDialog(requireActivity())){
            override fun onSuccess(response: OrderSubmitCouponResponse?, userCore: UserCore?) {
                super.onSuccess(response, userCore)
                // The reply can arrive after the dialog's view is gone, so both handlers return
                // before touching views when view is null.
                if (this@CouponSubmitDialog.view == null) return
                val list2 = response?.data?.canReceiveCoupons
                // canReceiveCoupons becomes the first tab, shown by EnableCouponFragment with
                // couponCode. receivedCoupons becomes the second tab, shown by
                // DisableCouponFragment.
                val list1 = response?.data?.receivedCoupons
                initView(list2,list1)
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                super.onException(exception, content)
                if (this@CouponSubmitDialog.view == null) return
                // On failure the tabs are still built, both empty and with no counts in their
                // labels.
                initView(null,null)
            }
        })
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }
}
