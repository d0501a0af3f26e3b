/*
 * Presents groups of related search items as pages in a ViewPager2 with a TabLayout of group
 * names, falling back to one text label when the list has a single entry. Each update call swaps
 * in a new adapter that creates CustomBordGridView pages and fills them from relatedItemList, then
 * replaces the TabLayoutMediator with one that reads relatedName. A page-change callback set up in
 * initView measures the selected page once layout has run and sets the pager height to that page's
 * height. update expects the views inflated by initView.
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
import com.cynolia.android.net.response.RelatedData
import com.cynolia.android.view.CustomBordGridView
import com.cynolia.common.view.VDBaseView

class RelativeSearchTabLayout : VDBaseView<Any?> {

    /**
     * Reassigned on each update; as a lateinit property it throws
     * UninitializedPropertyAccessException if read before the first update.
     */
    lateinit var mAdapter: BaseQuickAdapter<RelatedData, BaseViewHolder>
    /**
     * Page views in holder-creation order.
     */
    private var views: ArrayList<CustomBordGridView>? = ArrayList()
    /**
     * Held so the mediator from the previous update can be detached before the next one attaches.
     */
    private var mediator: TabLayoutMediator? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.custom_relative_tab_layout_in_good_detail, this)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Set up once in initView, so it outlives each adapter replaced in update.
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Resize the pager to the measured height of the selected page
                this@RelativeSearchTabLayout.post {
                    // The holder is looked up by adapter position in the pager's internal
                    // RecyclerView; if that position is not bound yet the lookup yields null and
                    // no resize happens.
                    val view = (findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as? RecyclerView)
                        ?.findViewHolderForAdapterPosition(position)?.itemView as? CustomBordGridView
                    if (view != null) {
                        // Exact current width with an unspecified height gives the page's natural
                        // content height in measuredHeight.
                        view.measure(MeasureSpec.makeMeasureSpec(view.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                        if (findViewById<ViewPager2>(R.id.viewPager).layoutParams.height != view.measuredHeight) {
                            findViewById<ViewPager2>(R.id.viewPager).layoutParams.height = view.measuredHeight
                            // Assigning the params back requests a new layout; the check above
                            // avoids this when the height is unchanged.
                            findViewById<ViewPager2>(R.id.viewPager).layoutParams = findViewById<ViewPager2>(R.id.viewPager).layoutParams
                        }
                    }
                }
            }
        })
    }

    override fun update(o: Any?) {
        update(o as List<RelatedData>)
    }

    fun update(relatedList: List<RelatedData>) {
        // An empty list is not treated as a single tab: it shows the tab bar with no tabs.
        if (relatedList.size == 1) {
            findViewById<TextView>(R.id.oneTabTv).visibility = View.VISIBLE
            findViewById<TabLayout>(R.id.relativeTabLayout).visibility = View.GONE
            findViewById<View>(R.id.tabLine).visibility = View.GONE
            findViewById<TextView>(R.id.oneTabTv).text = relatedList[0].relatedName
        } else {
            findViewById<TextView>(R.id.oneTabTv).visibility = View.GONE
            findViewById<TabLayout>(R.id.relativeTabLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.tabLine).visibility = View.VISIBLE
        }
        views?.clear()
        // The layout id of 0 is unused since onCreateDefViewHolder supplies the page view
        // directly.
        mAdapter = object : BaseQuickAdapter<RelatedData, BaseViewHolder>(0, relatedList) {
            override fun convert(helper: BaseViewHolder, item: RelatedData?) {
                // Safe to cast because every holder's view comes from onCreateDefViewHolder.
                val itemView = helper.itemView as CustomBordGridView
                itemView.update(item?.relatedItemList)
            }

            override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                val view = CustomBordGridView(mContext)
                views?.add(view)
                return createBaseViewHolder(view)
            }
        }
        findViewById<ViewPager2>(R.id.viewPager).adapter = mAdapter
        mediator?.detach()
        // Tab titles index into the relatedList captured from this call, so tab n reads
        // relatedList[n].relatedName.
        mediator = TabLayoutMediator(findViewById(R.id.relativeTabLayout), findViewById<ViewPager2>(R.id.viewPager)) { tab, position ->
            tab.text = relatedList[position].relatedName
        }
        mediator?.attach()
    }
}
