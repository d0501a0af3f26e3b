/*
 * Renders the top bar of search results: a three-tab sort selector, a drawer button for more
 * filters and an optional brand showroom exit. Tab selection and the drawer click both report
 * through onPopWindowDismiss.onSure with a code: 0, 1 or 2 for the sort tabs, -1 for the drawer.
 * Taps made while no listener is set are dropped. handlerTabLayoutBold keeps the selected tab's
 * text bold and the others regular.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.cynolia.android.R
import com.cynolia.android.net.response.BrandShowRoomInfo
import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.ui.searchnew.SearchFilterPopManager
import com.cynolia.android.view.commodity.BrandRoomExitView2

class SearchTopFilterView : LinearLayout {
    var onPopWindowDismiss: SearchFilterPopManager.OnPopWindowDismiss? = null
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_search_top_filter,this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        // The first tab starts bold to match TabLayout's default selection of its first tab; no
        // onSure is sent for this starting state, since the listener is added afterwards.
        handlerTabLayoutBold(findViewById<TabLayout>(R.id.orderFilterRadioGroup).getTabAt(0),true)
        handlerTabLayoutBold(findViewById<TabLayout>(R.id.orderFilterRadioGroup).getTabAt(1),false)
        handlerTabLayoutBold(findViewById<TabLayout>(R.id.orderFilterRadioGroup).getTabAt(2),false)
        findViewById<TabLayout>(R.id.orderFilterRadioGroup).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                handlerTabLayoutBold(tab,true)
                // Tabs are matched by their displayed text, so a tab with any other label is
                // bolded but reports no sort code.
                when(tab?.text){
                    "综合排序"->{
                        onPopWindowDismiss?.onSure(0)
                    }
                    "货期"->{
                        onPopWindowDismiss?.onSure(1)
                    }
                    "销量"->{
                        onPopWindowDismiss?.onSure(2)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                handlerTabLayoutBold(tab,false)
            }

            // Tapping the already selected tab sends no new sort code.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        findViewById<LinearLayout?>(R.id.drawerOpenView)?.setOnClickListener {
            onPopWindowDismiss?.onSure(-1)
        }
    }

    fun handlerTabLayoutBold(tab: TabLayout.Tab?,isBold:Boolean) {
        // A null tab is ignored; otherwise each direct TextView child of the tab's view gets the
        // bold or regular typeface.
        val layout: ViewGroup = tab?.view ?: return
        for (i in 0 until layout.childCount) {
            val view = layout.getChildAt(i)
            if (view is TextView) {
                if(isBold){
                    view.setTypeface(Typeface.DEFAULT_BOLD)
                }else{
                    view.setTypeface(Typeface.DEFAULT)
                }

            }
        }
    }

    fun update(filterItemList: List<SearchFilterDataNew.FilterItem>?) {
        // The drawer button is shown only when there are filter items for it to open.
        if(filterItemList?.isNotEmpty() == true){
            findViewById<LinearLayout>(R.id.drawerOpenView).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.drawerOpenView).visibility = View.GONE
        }
    }

    fun updateBrand(brandInfo: BrandShowRoomInfo?) {
        // A null brand hides the exit view; otherwise it is made visible and filled with the brand
        // info.
        if(brandInfo != null){
            findViewById<BrandRoomExitView2?>(R.id.brandExitLayout)?.visibility = View.VISIBLE
            findViewById<BrandRoomExitView2?>(R.id.brandExitLayout)?.update(brandInfo)
        }else{
            findViewById<BrandRoomExitView2?>(R.id.brandExitLayout)?.visibility = View.GONE
        }
    }
}
