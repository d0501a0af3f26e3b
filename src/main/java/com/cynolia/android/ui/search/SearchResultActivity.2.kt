package com.cynolia.android.ui.search

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.FilterItemTypeEvent
import com.cynolia.android.net.response.PageInfoBean
import com.cynolia.android.net.response.PurchaseItemData
import com.cynolia.android.net.response.SearchFilterBean
import com.cynolia.android.net.response.SingleClickEvent
import com.cynolia.android.ui.adapter.SearchResultAdapter
import com.cynolia.android.ui.adapter.SearchResultFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterMultipleAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterSingleAdapter
import com.cynolia.android.view.SearchHeaderView
import com.cynolia.common.bean.SKU
import com.cynolia.library.view.BubbleView
import kotlinx.android.synthetic.main.activity_search_result.*
import org.greenrobot.eventbus.EventBus

class SearchResultActivity : BaseActivity(), SearchResultContact.View {

    private var searchId: Int? = 0
    private var searchId2: Int? = 0
    private var mPurchaseGuideData: PurchaseItemData? = null

    companion object {
        //标识帮我查到位置
        const val HELP_FIND_POSITION = 10
    }
    private var searchKeyword = ""
    private var spuTypeId: Int? = null
    private var searchFromInput = false
    private var isCouponSearch = false
    private var couponSearchId = 0
    private var searchType = 0
    private var pageInfo: PageInfoBean? = null

    private var priceAuth:Boolean? = null

    private var mIsAllConditionFilterIsNull = false

    private var searchConditionOrder: String = ""
    //点击筛选栏类型

    enum class FilterType(desc: String) {
        SYNTHESIZE("综合"),//综合
        DELIVERY_DATE("货期"),//货期
        SALES("销量")//销量
    }


    private var filterType: FilterType = FilterType.SYNTHESIZE

    private var lastFocusableOutsideFilterPosition = -1

    private var mIsSearchCorrect = false // 当前搜索结果是否为纠错模式
    private var mIsCorrect = "1"
    private var resultFilterAdapter: SearchResultFilterAdapter? = null//筛选页品牌、材料、属性adapter
    private var resultFilterOutsideAdapter: SearchResultOutsideFilterAdapter? = null
    private var resultFilterOutsideSingleAdapter: SearchResultOutsideFilterSingleAdapter? = null
    private var resultFilterOutsideMultipleAdapter: SearchResultOutsideFilterMultipleAdapter? = null
    private var resultAdapter: SearchResultAdapter? = null
    private var recommendAdapter = SearchResultRecommendAdapter()

    private var listTitle: TextView? = null
    private var resultPresenter: SearchResultPresenter? = null
    private var resultList: ArrayList<SKU>? = null
    private var mFirstEnterTotalSize = -1

    private var isConfirmFilter = false
    private var firstItemHeight = 0

    private var mHiddenAction: TranslateAnimation? = null
    private var mShowAction: TranslateAnimation? = null
    private var isAnim = false

    private var mSearchHeaderView:SearchHeaderView? = null

    private var isClickDrawFilter = false

    private var multipleClickEvent = ArrayList<SingleClickEvent>()
    private var singleClickEvent = ArrayList<SingleClickEvent>()

    //购物车图标气泡
    private var cartCountBubble: BubbleView? = null
    private var resultBubble: BubbleView? = null

    //筛选的关联的数据
    private var filterCondition: SearchFilterBean? = null

    private var showEnquiryFlag = false

    private var mIsHideCategoryList = false
    private var mFilterItemEventList:ArrayList<FilterItemTypeEvent> = ArrayList()

    override fun loadView() {
        setContentView(R.layout.activity_search_result)
    }

    override fun initId() {
        // EventBus throws on register if this class declares no @Subscribe methods.
        EventBus.getDefault().register(this)
    }



    override fun initListener() {
        searchErrorRecoveryTv?.setOnClickListener(this)
        icon_search_result_back?.setOnClickListener(this)
        icon_search_result_navigator?.setOnClickListener(this)
        layout_search_content?.setOnClickListener(this)
        icon_title_search?.setOnClickListener(this)
        activity_search_result_filter_customize?.setOnClickListener(this)
        icon_go_cart?.setOnClickListener(this)
        btn_filter_reset?.setOnClickListener(this)
        innerFilterConfirmLL?.setOnClickListener(this)
        list_search_result?.addOnScrollListener(scrollListener)
        resultBubble = BubbleView(this,icon_search_result_navigator).apply {
            setSpSize(10f)
        }
        cartCountBubble = BubbleView(this, layout_float_cart_count,).apply {
            setSpSize(10f)
        }
        cartCountBubble?.setMargin(10f, 0f)
        drawer_search_result?.addDrawerListener(SearchResultDrawerListener())
        // Slides in from one full view height above its position to its resting place over 500 ms.
        mShowAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        mShowAction?.duration = 500
        // The reverse of mShowAction: slides from the resting place up by one view height over 500
        // ms.
        mHiddenAction = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
        )
        mHiddenAction?.duration = 500
    }


    /**
     * 监听筛选页面展开收起
     */
    private inner class SearchResultDrawerListener: DrawerLayout.DrawerListener {
        override fun onDrawerStateChanged(newState: Int) {

        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

        }

        override fun onDrawerClosed(drawerView: View) {
            hideSoftInput(window)
            // Refetch only after the drawer was actually opened and neither slide animation is
            // still running. A null animation counts as finished, because hasEnded() == false is
            // false for null. Even then, data loads only if the filter was confirmed.
            if (isClickDrawFilter && !(mShowAction?.hasEnded() == false || mHiddenAction?.hasEnded() == false)) {
               if(isConfirmFilter) {
                   getData()
               }
            }
        }

        override fun onDrawerOpened(drawerView: View) {
            isClickDrawFilter = true
        }
    }




    private var scrollListener = object :RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The cast assumes a LinearLayoutManager; any other layout manager throws
            // ClassCastException here.
            val manager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
            val firstView = manager.findViewByPosition(firstVisibleItemPosition)
            if(firstVisibleItemPosition == 0){
                // The first item's height is recorded only while position 0 is on screen. Further
                // down the list, the last measured value is kept.
                firstItemHeight = firstView?.height?:0
            }
            val firstTogetherVisibleY = firstView?.let {
                (firstItemHeight - it.height - it.top) > 0
            }?:false

            if (firstVisibleItemPosition > 0) {
                //更新滑到第一条数据滚动效果
                if (search_result_filter_base_layout?.visibility != View.VISIBLE) {
                    // When every filter condition is null, the bar stays hidden even after
                    // scrolling past the first item.
                    if(!mIsAllConditionFilterIsNull) {
                        search_result_filter_base_layout?.visibility = View.VISIBLE
                        bottomLineV?.visibility = View.VISIBLE
                        if (mIsSearchCorrect){
                            searchErrorRecoveryTv.visibility = View.VISIBLE
                            searchErrorRecoveryTopV.visibility = View.VISIBLE
                        }
                    }
                }
                // Scrolling back up near the top hides the correction notice before the list
                // reaches position 0.
                if (firstVisibleItemPosition <= 1 && dy < 0 ) {
                    if (mIsSearchCorrect)  {
                        searchErrorRecoveryTv.visibility = View.GONE
                        searchErrorRecoveryTopV.visibility = View.GONE
                    }
                }
            } else {
                // This branch covers position 0 and also an empty list, where
                // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (−1).
                if (search_result_filter_base_layout?.visibility != View.GONE) {
                    //更新滑到第一条数据滚动效果
                    search_result_filter_base_layout?.visibility = View.GONE
                    bottomLineV?.visibility = View.GONE
                }
                if (mIsSearchCorrect) {
                    searchErrorRecoveryTv.visibility = View.GONE
                    searchErrorRecoveryTopV.visibility = View.GONE
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                val firstView = manager.findViewByPosition(firstVisibleItemPosition)
                if (firstVisibleItemPosition == 0) {
                    if (mIsSearchCorrect) {
                        searchErrorRecoveryTv!!.visibility = View.GONE
                        searchErrorRecoveryTopV!!.visibility = View.GONE
                    }
                }
                firstView?.let {
                    val firstTogetherVisible =
                        ((it.height * firstVisibleItemPosition) - (it.top)) > (layout_float_frame?.height?:0)
                    // The filter bar is animated only while filterLayoutVisible is false and the
                    // estimated distance still fits inside layout_float_frame.
                    if (!filterLayoutVisible && !firstTogetherVisible) {
                        startFilterLayoutTransAnim(false)
                    }
                }

            }
        }
    }

    /**
     * Starts as true, so the idle scroll callback starts no animation until this is set to false.
     */
    private var filterLayoutVisible = true
    /**
     * onDrawerClosed checks these animations, so swapping them through these accessors changes
     * when the drawer refetches.
     */
    fun getMShowAction(): TranslateAnimation? {
        return mShowAction
    }

    fun setMShowAction(mShowAction: TranslateAnimation?) {
        this.mShowAction = mShowAction
    }

    fun getMHiddenAction(): TranslateAnimation? {
        return mHiddenAction
    }

    fun setMHiddenAction(mHiddenAction: TranslateAnimation?) {
        this.mHiddenAction = mHiddenAction
    }

}
