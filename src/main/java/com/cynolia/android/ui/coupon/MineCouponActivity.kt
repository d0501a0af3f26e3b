/*
 * Shows a three-tab coupon screen, with one CouponFragment per ViewPager page. Tapping a tab
 * header or swiping the pager keeps the header colours, the sliding indicator and tabIndex in
 * step. While the activity is registered with EventBus (from loadView to onDestroy), events switch
 * between an authorised and a not-authorised layout, store the rule text for the description
 * dialog, and set the available-coupon count shown on the first header. The starting tab comes
 * from the "tab_index" intent extra and takes effect only when doLogic attaches the adapter and
 * selects it.
 */
package com.cynolia.android.ui.coupon

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.solledex.widget.dialog.ViewDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.eventbus.CouponAuthEvent
import com.cynolia.android.eventbus.CouponNumEvent
import com.cynolia.android.eventbus.CouponRuleEvent

import kotlinx.android.synthetic.main.activity_mine_coupon.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineCouponActivity : BaseActivity() {

    companion object {
        /**
         * Must match the three headers and the adapter's three fragments, because the indicator
         * maths divides the screen width by it.
         */
        const val TAB_COUNT = 3
        /**
         * Fraction of one tab's width given to the indicator: at 1080px screen width a tab is
         * 360px and the indicator is 216px.
         */
        const val ADJUST_INDICATOR_RATE = 0.6
    }

    private var screenWidth = 0
    private var tabIndex: Int = 0
    /**
     * Set by the first CouponAuthEvent, so every later event is ignored.
     */
    private var noAuthFlag = false
    private val frameTitle = arrayOf("可用", "已使用", "已过期")
    /**
     * Per-tab counts shown in the headers; only index 0 is ever written, by updateCouponNum.
     */
    private val frameCount = arrayOf(0, 0, 0)

    /**
     * Stays empty until a CouponRuleEvent brings a non-null rule; while it is empty, the dialog
     * keeps its layout's own text.
     */
    private var mCouponRule = ""

    override fun loadView() {
        setContentView(R.layout.activity_mine_coupon)
        EventBus.getDefault().register(this)
    }

    override fun initId() {
        val icon = getString(R.string.icon_return)
        initTitleBar("我的优惠券", icon, "优惠券说明", R.color.color_fff)
        setRightTextColor(R.color.color_000)
        setRightTextSize(SizeUtils.px2sp(resources.getDimension(R.dimen.pxt_28)))
        screenWidth = ScreenUtils.getAppScreenWidth()
        // select ignores values outside 0 until 3, so such an extra leaves the pager on its first
        // page.
        tabIndex = intent?.getIntExtra("tab_index", 0) ?: 0
    }

    override fun initListener() {
        coupon_linear_enable?.setOnClickListener(this)
        coupon_linear_used?.setOnClickListener(this)
        coupon_linear_done?.setOnClickListener(this)

        coupon_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Example: with screenWidth 1080, position 1 and offsetPixels 540, margin = 180 +
                // 360 = 540.
                val margin = positionOffsetPixels / TAB_COUNT + position * (screenWidth / TAB_COUNT)
                val params = coupon_tab_line?.layoutParams as LinearLayout.LayoutParams
                params.width = (screenWidth / TAB_COUNT * ADJUST_INDICATOR_RATE).toInt()
                // Centres the narrower indicator within its tab: (360 - 216) / 2 = 72, so
                // leftMargin becomes 612 in the example above.
                val biasIndicator = (screenWidth / TAB_COUNT - params.width) / 2
                params.leftMargin = margin + biasIndicator
                coupon_tab_line?.layoutParams = params
            }

            override fun onPageSelected(position: Int) {
                updateTextView(position)
                // Keeps tabIndex current so that updateCouponNum redraws the headers with the
                // right highlight.
                tabIndex = position
            }
        })
    }

    override fun doLogic() {
        coupon_pager?.adapter = couponAdapter
        select(tabIndex)
    }

    private fun select(index: Int) {
        if (index in 0 until couponAdapter.count) {
            updateTextView(index)
            coupon_pager?.currentItem = index
        }
    }

    private fun updateTextView(select: Int) {
        coupon_text_enable?.setTextColor(ColorUtils.getColor(if (select == 0) R.color.blue_light else R.color.color_000))
        coupon_text_used?.setTextColor(ColorUtils.getColor(if (select == 1) R.color.blue_light else R.color.color_000))
        coupon_text_done?.setTextColor(ColorUtils.getColor(if (select == 2) R.color.blue_light else R.color.color_000))

        //加上数量
        coupon_text_enable?.text = "${frameTitle[0]}${if(frameCount[0] > 0)" (${if(frameCount[0] > 99)"99+" else frameCount[0]})" else "" }"
        // Each label is its title plus " (n)" when n > 0, capped as "99+" above 99; 120 gives "已使用
        // (99+)", and 0 gives the title alone.
        coupon_text_used?.text = "${frameTitle[1]}${if(frameCount[1] > 0)" (${if(frameCount[1] > 99)"99+" else frameCount[1]})" else "" }"
        coupon_text_done?.text = "${ frameTitle[2]}${ if(frameCount[2] > 0)" (${ if(frameCount[2] <= 99)frameCount[2] else "99+"})" else "" }"

    }

    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.coupon_linear_enable -> select(0)
            R.id.coupon_linear_used -> select(1)
            R.id.coupon_linear_done -> select(2)
        }
    }

    override fun clickRight() {
        val dialog = ViewDialog(this@MineCouponActivity)
        val rootview = LayoutInflater.from(this).inflate(R.layout.dialog_coupon_desc, null)
        val confirmBtn = rootview.findViewById<TextView>(R.id.tv_coupon_role_know)
        val ruleText = rootview.findViewById<TextView>(R.id.tv_coupon_rule_desc)
        // An empty rule leaves the layout's default description text in place.
        if (mCouponRule.isNotEmpty()){
            ruleText.text = mCouponRule
        }
        confirmBtn.setOnClickListener { dialog.hideDialog() }
        dialog.setDiyView(rootview).build()
    }

    /**
     * The fragments are created once, in tab order with arguments 1, 2 and 3; with this behaviour
     * only the current page's fragment is resumed.
     */
    private val couponAdapter: FragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        var frames = arrayOf(CouponFragment(1),
                CouponFragment(2),
                CouponFragment(3))

        override fun getItem(position: Int): Fragment {
            return frames[position]
        }

        override fun getCount(): Int {
            return frames.size
        }

    }

    @Subscribe
    fun updateAuthState(event : CouponAuthEvent){
        if (!noAuthFlag) {
            noAuthFlag = true
            // A null hasAuth counts as not authorised and shows the certification prompt.
            if (event.hasAuth != true){
                error_img?.setImageResource(R.mipmap.coupon_no_auth)
                error_desc?.text = "您的企业信息尚未认证，\n 认证为经销商会员即可领取并使用优惠券。"
                error_refresh?.text = "立即认证"
                error_refresh?.visibility = View.VISIBLE
                error_refresh?.setOnClickListener {
                    FlutterToNativeRoute.jumpCompanyAuthPage()
                }
                layout_no_auth?.visibility = View.VISIBLE
                layout_hasAuth?.visibility = View.GONE
            } else {
                layout_no_auth?.visibility = View.GONE
                layout_hasAuth?.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe
    fun setCouponRule(event : CouponRuleEvent){
        // A null rule stores "", so a later event can still fill it; the first non-null rule wins.
        if (mCouponRule.isEmpty()){
            mCouponRule = event.rule?:""
        }
    }

    @Subscribe
    fun updateCouponNum(event: CouponNumEvent?){
        // A null event or numBean leaves the counts unchanged but still redraws; a null count
        // becomes 0.
        event?.numBean?.let { frameCount[0] = it.avaliableCouponNum ?: 0 }
        updateTextView(tabIndex)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in loadView, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }
}
