/*
 * Runs a four-page onboarding pager that leads new users to the home screen. The adapter builds
 * each page on demand from one item layout, filling the image and texts by position. A page-change
 * listener swaps the skip button and indicator for the go button on the last page. Both buttons
 * record the opened flag, then either hand off to a link-driven jump through HomeActivity or start
 * HomeActivity plainly, log an event and close this screen.
 */
package com.cynolia.android.ui.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.solledex.util.SP
import com.blankj.utilcode.util.BarUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.util.MtjUtil
import com.cynolia.android.util.VDJumpUtil
import com.cynolia.android.view.PointIndicator

class GuideActivity: BaseActivity() {
    override fun loadView() {
        setContentView(R.layout.activity_guide)
    }

    /**
     * Each page object is the inflated view itself, so isViewFromObject can compare by identity
     * and destroyItem can remove it directly.
     */
    private val mAdapter = object : PagerAdapter() {

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = layoutInflater.inflate(R.layout.item_guide, container, false)

            when(position) {
                0 -> {
                    view.findViewById<ImageView>(R.id.item_guide_img)?.setImageResource(R.mipmap.guide_plqq)
                    view.findViewById<TextView>(R.id.item_guide_name)?.text = "一站采购"
                    view.findViewById<TextView>(R.id.item_guide_desc)?.text = "商品全价格低、专业服务售后无忧"
                }
                1 -> {
                    view.findViewById<ImageView>(R.id.item_guide_img)?.setImageResource(R.mipmap.guide_ppjx)
                    view.findViewById<TextView>(R.id.item_guide_name)?.text = "商机在握"
                    view.findViewById<TextView>(R.id.item_guide_desc)?.text = "招投标免费订、资讯政策实时解读"
                }
                2 -> {
                    view.findViewById<ImageView>(R.id.item_guide_img)?.setImageResource(R.mipmap.guide_zpdj)
                    view.findViewById<TextView>(R.id.item_guide_name)?.text = "课程培训"
                    view.findViewById<TextView>(R.id.item_guide_desc)?.text = "商学院助销售、培训直播干货满满"
                }
                3 -> {
                    view.findViewById<ImageView>(R.id.item_guide_img)?.setImageResource(R.mipmap.guide_zyfw)
                    view.findViewById<TextView>(R.id.item_guide_name)?.text = "活动优惠"
                    view.findViewById<TextView>(R.id.item_guide_desc)?.text = "赚积分兑好礼、千万补贴畅享福利"
                }
            }

            // The pager expects instantiateItem to add the page to the container itself before
            // returning it.
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
        override fun getCount() = 4

    }

    override fun initListener() {
        // Top padding equal to the status bar height keeps the content below the status bar.
        findViewById<LinearLayout>(R.id.guide_container)?.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        findViewById<ViewPager>(R.id.guide_vp)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Index 3 is the last of the four pages; only there does the go button show while
                // skip and the indicator hide.
                findViewById<TextView>(R.id.guide_go)?.visibility = if(position == 3) View.VISIBLE else View.GONE
                findViewById<PointIndicator>(R.id.guide_indicator)?.visibility = if(position == 3) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.guide_skip)?.visibility = if(position == 3) View.GONE else View.VISIBLE
            }

        })
        findViewById<TextView>(R.id.guide_skip)?.setOnClickListener {
            // Skip and go run the same flow and differ only in the event id they log.
            SP.save("has_open_once",true)
            if(!isHandledJumpLink()) {
                startActivity(Intent(this, HomeActivity::class.java))
            }
            MtjUtil.onEvent(this, "000012")
            finish()
        }
        findViewById<TextView>(R.id.guide_go)?.setOnClickListener {
            SP.save("has_open_once",true)
            if(!isHandledJumpLink()) {
                startActivity(Intent(this, HomeActivity::class.java))
            }
            MtjUtil.onEvent(this, "000011")
            finish()
        }
    }

    /**
     * 首页拉新处理是否直接跳转
     */
    private fun isHandledJumpLink(): Boolean {
        // Link data comes from intent extras when a non-empty from extra is present, otherwise
        // from the query of the intent's data URI. With extras, type defaults to 0 and is never
        // null, so such a launch always counts as handled. With a URI, a missing type parameter
        // gives null and a false result, while an unparseable one such as type=abc becomes 0 and
        // is still handled.
        var handled = false
        val from = intent?.getStringExtra("from") ?: ""
        val type: Int?
        val value: String?
        if (from.isNotEmpty()) {
            type = intent?.getIntExtra("type", 0)
            value = intent?.getStringExtra("value")
        } else {
            // With no data URI, returning false makes the caller start HomeActivity directly.
            val uri = intent?.data ?: return false
            // 无法解析的type按0处理
            type = uri.getQueryParameter("type")?.let { it.toIntOrNull() ?: 0 }
            value = uri.getQueryParameter("value")
        }
        // type为null说明非拉新同业务路由
        type?.let { showType ->
            HomeActivity.startWithTask(this) {
                VDJumpUtil.jump(this, showType, value, "GuideActivity")
            }
            handled = true
        }
        return handled
    }

    override fun doLogic() {
        findViewById<ViewPager>(R.id.guide_vp)?.let { vp ->
            vp.adapter = mAdapter
        }
        findViewById<PointIndicator>(R.id.guide_indicator)?.bindViewPager(findViewById(R.id.guide_vp))
    }

    override fun clickEvent(view: View) {

    }
}
