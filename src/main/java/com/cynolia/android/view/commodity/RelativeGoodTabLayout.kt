/*
 * Shows groups of similar goods as swipeable pages in a ViewPager2, with a TabLayout naming each
 * group, or a single title label when there is exactly one group. update builds a fresh adapter
 * whose pages are CustomGoodsGridView instances, then replaces the TabLayoutMediator so the tab
 * titles come from similarName. initView inflates the layout and registers a page-change callback
 * that measures the selected page after layout and resizes the pager to fit it. update depends on
 * the views that initView inflates.
 */
package com.cynolia.android.view.commodity

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cynolia.android.R
import com.cynolia.android.net.response.SimilarGoodsData
import com.cynolia.common.view.VDBaseView

class RelativeGoodTabLayout : VDBaseView<Any?> {

    /**
     * Replaced on every update call; because it is lateinit, reading it before the first update
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: BaseQuickAdapter<SimilarGoodsData, BaseViewHolder>
    /**
     * Page views of the current adapter in the order their holders are created.
     */
    private var views: ArrayList<CustomGoodsGridView>? = ArrayList()
    /**
     * Kept so the previous mediator can be detached before a new one is attached in update.
     */
    private var mediator: TabLayoutMediator? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.custom_relative_tab_layout_in_good_detail, this)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Registered once here, not in update, so it keeps working across adapter swaps.
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Resize the pager to the measured height of the selected page
                this@RelativeGoodTabLayout.post {
                    // The pager's first child is its internal RecyclerView; findViewByPosition
                    // returns null if the page is not laid out yet, and then nothing is resized.
                    val view = (findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as? RecyclerView)?.layoutManager?.findViewByPosition(position) as? CustomGoodsGridView
                    if (view != null) {
                        // The width is fixed to the page's current width and the height is left
                        // unspecified, so measuredHeight is the content's own height.
                        view.measure(MeasureSpec.makeMeasureSpec(view.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                        if (findViewById<ViewPager2>(R.id.viewPager).layoutParams.height != view.measuredHeight) {
                            findViewById<ViewPager2>(R.id.viewPager).layoutParams.height = view.measuredHeight
                            // Reassigning the same params requests a layout so the new height
                            // takes effect; the inequality check above skips this when the height
                            // already matches.
                            findViewById<ViewPager2>(R.id.viewPager).layoutParams = findViewById<ViewPager2>(R.id.viewPager).layoutParams
                        }
                    }
                }
            }
        })
    }

    override fun update(o: Any?) {
        update(o as List<SimilarGoodsData>)
    }

    fun update(relatedList: List<SimilarGoodsData>) {
        // Only a size of exactly 1 shows the plain label; an empty list falls to the else branch
        // and shows an empty tab bar.
        if (relatedList.size == 1) {
            findViewById<TextView>(R.id.oneTabTv).visibility = View.VISIBLE
            findViewById<TabLayout>(R.id.relativeTabLayout).visibility = View.GONE
            findViewById<View>(R.id.tabLine).visibility = View.GONE
            findViewById<TextView>(R.id.oneTabTv).text = relatedList[0].similarName
        } else {
            findViewById<TextView>(R.id.oneTabTv).visibility = View.GONE
            findViewById<TabLayout>(R.id.relativeTabLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.tabLine).visibility = View.VISIBLE
        }
        views?.clear()
        // Layout id 0 is never inflated, because onCreateDefViewHolder builds each page view in
        // code.
        mAdapter = object : BaseQuickAdapter<SimilarGoodsData, BaseViewHolder>(0, relatedList) {
            override fun convert(helper: BaseViewHolder, item: SimilarGoodsData?) {
                // This cast holds because onCreateDefViewHolder creates every item view as a
                // CustomGoodsGridView.
                val itemView = helper.itemView as CustomGoodsGridView
                itemView.update(item?.similarGoodList)
            }

            override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                val view = CustomGoodsGridView(mContext)
                views?.add(view)
                return createBaseViewHolder(view)
            }
        }
        findViewById<ViewPager2>(R.id.viewPager).adapter = mAdapter
        // The old mediator is detached first so it stops driving the tab layout before the new one
        // attaches.
        mediator?.detach()
        // The lambda captures this call's relatedList, so tab position n shows
        // relatedList[n].similarName, matching adapter position n.
        mediator = TabLayoutMediator(findViewById(R.id.relativeTabLayout), findViewById<ViewPager2>(R.id.viewPager)) { tab, position ->
            tab.text = relatedList[position].similarName
        }
        mediator?.attach()
    }
}
