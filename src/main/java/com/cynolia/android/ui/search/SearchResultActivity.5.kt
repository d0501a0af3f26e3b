package com.cynolia.android.ui.search

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.FilterCategorySelectEvent
import com.cynolia.android.eventbus.FilterSpuTypeSelectEvent
import com.cynolia.android.model.searchfilter.FilterItemType
import com.cynolia.android.net.response.FilterAttrValueBean
import com.cynolia.android.net.response.FilterBrandBean
import com.cynolia.android.net.response.FilterCategoryBean
import com.cynolia.android.net.response.FilterDeptBean
import com.cynolia.android.net.response.FilterServiceTagBean
import com.cynolia.android.net.response.FilterSpuTypeBean
import com.cynolia.android.net.response.SingleClickEvent
import com.cynolia.android.ui.adapter.SearchResultFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterMultipleAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterSingleAdapter
import org.greenrobot.eventbus.EventBus

class SearchResultActivity : BaseActivity(),SearchResultContact.View {

    private var searchType = 0


    private var searchKeyword ="" //搜索关键字



    private var resultFilterAdapter: SearchResultFilterAdapter? = null

    private var resultFilterOutsideAdapter: SearchResultOutsideFilterAdapter? = null

    private var resultFilterOutsideMultipleAdapter: SearchResultOutsideFilterMultipleAdapter? = null

    private var resultFilterOutsideSingleAdapter: SearchResultOutsideFilterSingleAdapter? = null

    private var resultPresenter: SearchResultPresenter? = null

    private var lastFocusableOutsideFilterPosition = -1

    private var multipleClickEvent: ArrayList<SingleClickEvent> = ArrayList()

    private var singleClickEvent: ArrayList<SingleClickEvent> = ArrayList()


    /**
     * Applies every queued multiple-choice click as a toggle in the matching selection list of
     * resultFilterAdapter.
     */
    private fun multipleItemClick(){
        val singleClickEvents = multipleClickEvent.toTypedArray()
        singleClickEvents.mapIndexed{index,
                                      event ->
            val position = event.position
            val itemData = event.itemData
            // Flips the item's focus to the opposite of its current state before the selection
            // list is updated, so the chip and the list toggle together.
            resultFilterOutsideMultipleAdapter?.setItemFocusable(position,!itemData.isFocusable) //设置item 选择状态
            when (itemData) {
                is FilterBrandBean -> {
                    resultFilterAdapter?.brandSelectList?.let {
                        // Membership is checked by brandId, not by object equality, so a different
                        // instance with the same id is treated as already selected and removed.
                        if (it.map {
                                brandList-> brandList.brandId
                            }.contains(itemData.brandId)){
                            it.remove(it.find { filterBrandBean->
                                filterBrandBean.brandId == itemData.brandId
                            })
                        }else{
                            it.add(itemData)
                        }
                    }
                }

                is FilterServiceTagBean -> {
                    resultFilterAdapter?.serviceTagSelectList?.let {
                        if (it.map{serviceTagBean->
                                serviceTagBean.type
                            }.contains(itemData.type)){
                            it.remove(it.find {
                                    serviceTagBean-> serviceTagBean.type == itemData.type
                            })
                        }else{
                            it.add(itemData)
                        }
                    }
                }

                is FilterDeptBean -> {
                    resultFilterAdapter?.deptSelectList?.let {
                        if (it.map {
                                deptBean->deptBean.departmentId
                            }.contains(itemData.departmentId)){
                            it.remove(it.find {
                                    deptBean-> deptBean.departmentId == itemData.departmentId
                            })
                        }else{
                            it.add(itemData)
                        }
                    }
                }


                is FilterAttrValueBean -> {
                    val lastNameViewAttr = findViewById<LinearLayout>(R.id.search_result_filter_outside_confirm)
                    val lastNameViewAttrTag = lastNameViewAttr?.tag
                    // Which attribute group this value belongs to comes from the tag on the
                    // confirm view. If the outside adapter is null or returns null, the value goes
                    // to group 0.
                    val realPos = resultFilterOutsideAdapter?.getOutsideAttrRealPosition(lastNameViewAttrTag as? Int) ?: 0

                    resultFilterAdapter?.attrSelectList?.let {
                        // A null group list counts as "not contained". The add below then does
                        // nothing, because it is guarded by ?.
                        if (it[realPos]?.map {
                                itemBan-> itemBan.attrValueId
                            }?.contains(itemData.attrValueId) == true){
                            it[realPos]?.remove(it[realPos]?.find {
                                    itemBan-> itemBan.attrValueId == itemData.attrValueId
                            })
                        }else{
                            it[realPos]?.add(itemData)
                        }
                    }
                }
            }
            // Notifies the adapter only once, after the last event. With no pending events, the
            // body never runs and nothing is refreshed.
            if ((index + 1) == singleClickEvents.size) {
                resultFilterAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun singleClick() {
        singleClickEvent.forEach { event ->
            resultFilterOutsideSingleAdapter?.setItemFocusable(event.position)
            event.itemData?.let { itemType ->
                when (itemType) {
                    is FilterSpuTypeBean -> {
                        // Only a change of type takes effect. It resets the category and clears
                        // all other selections, so filters chosen under the old type are not kept.
                        if (itemType.typeId != resultFilterAdapter?.spuTypeSelectId) {
                            resultFilterAdapter?.spuTypeSelectId = itemType.typeId
                            resultFilterAdapter?.categorySelectId = null
                            resultFilterAdapter?.clearSelectState()
                            resultFilterAdapter?.notifyDataSetChanged()
                            EventBus.getDefault().post(FilterSpuTypeSelectEvent(itemType.typeId))
                        }
                    }
                    is FilterCategoryBean -> {
                        // A category change clears other selections but keeps the current spu
                        // type.
                        if (itemType.categoryId != resultFilterAdapter?.categorySelectId) {
                            resultFilterAdapter?.categorySelectId = itemType.categoryId
                            resultFilterAdapter?.clearSelectState()
                            resultFilterAdapter?.notifyDataSetChanged()
                            EventBus.getDefault().post(FilterCategorySelectEvent(itemType.categoryId))
                        }
                    }

                }
            }
        }
        // Clears the queue so the same clicks are not applied again on the next call.
        singleClickEvent.clear()
    }

    private fun setTitleStyle(){
        // A searchType of 0 shows the keyword in the search box. Any other value shows it as a
        // plain title.
        if (searchType == 0){
            findViewById<LinearLayout>(R.id.layout_search_content)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_search_title)?.visibility   = View.GONE
            findViewById<TextView>(R.id.tv_search_content)?.text = searchKeyword
        }else{
            findViewById<LinearLayout>(R.id.layout_search_content)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_search_title)?.visibility   = View.VISIBLE
            findViewById<TextView>(R.id.tv_search_title)?.text = searchKeyword
        }
    }
    /**
     * 隐藏外侧 筛选框
     */
    private fun hideOutsideFilter() {
        // -1 means no outside filter is focused.
        lastFocusableOutsideFilterPosition = -1
        findViewById<LinearLayout>(R.id.search_result_filter_outside_root)?.visibility = View.GONE
        findViewById<View>(R.id.bottomLineV)?.visibility =View.VISIBLE
        resultFilterOutsideAdapter?.isExpand(false)
        resultFilterOutsideAdapter?.clearAllFocusable()
    }

    private var mIsCorrect : String ="1"

     /**
     * 纠错恢复
     */
    private fun errorCorrect() {
        // Does nothing, and leaves the recovery views visible, when the presenter is null.
        resultPresenter?.let {
            // The corrected keyword is read from the view's tag. A non-null tag that is not a
            // String makes this cast throw.
            it.searchParams.keyword = findViewById<TextView>(R.id.searchErrorRecoveryTv).tag as String?
            mIsCorrect = "0"
            it.searchParams.correct = mIsCorrect
            it.requestSearchResultList(true)
            findViewById<TextView>(R.id.searchErrorRecoveryTv).visibility = View.GONE
            findViewById<View>(R.id.searchErrorRecoveryTopV).visibility = View.GONE
        }

    }

}
