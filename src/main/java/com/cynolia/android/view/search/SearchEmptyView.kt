/*
 * Empty-result screen for search. It shows up to eight recommended keywords, which are fetched
 * when the view is initialised. It also shows a correction banner, shows either a coupon tip or a
 * suggestion block according to update's flags, and shows a low-level goods section that is
 * toggled by MoreGoodsExitEvent. The view registers with the default EventBus in initView and
 * again on attach if it is not already registered, and it unregisters on detach. Tapping a keyword
 * starts NewSearchResultActivity with that keyword.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.ClickUtil
import com.solledex.widget.button.TextButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.eventbus.MoreGoodsExitEvent
import com.cynolia.android.net.request.SearchRecommendRequest
import com.cynolia.android.net.response.StringListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.common.view.VDBaseView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchEmptyView : VDBaseView<Boolean> {
    private var recommendAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun initView() {
        // Registration happens here before the view is attached, and onAttachedToWindow only
        // registers again after a detach has removed it.
        EventBus.getDefault().register(this)
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.search_result_error, this)
        layoutParams = LinearLayout.LayoutParams(-1, -1)
        recommendAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_recommend_search_result) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                item?.let { item ->
                    helper.itemView.findViewById<TextButton>(R.id.btn_recommend)?.text = item
                }
            }
        }
        findViewById<RecyclerView>(R.id.recommend_search_list).adapter = recommendAdapter
        // The request runs once per initView, and the item click listener is only set once a
        // response arrives.
        getRecommendKeyWords()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDetachedFromWindow()
    }

    /**
     * MAIN delivery means the visibility change runs on the main thread even when the event is
     * posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showMoreGoodsExit(event: MoreGoodsExitEvent) {
        findViewById<LowLevelGoodsView>(R.id.lowLevelGoodsView).visibility = if (event.isShow) View.VISIBLE else View.GONE
    }

    /**
     * Only true shows the correction banner. Only false shows the suggestions and hides the coupon
     * tip, so a null isCouponSearch shows the coupon tip just as true does.
     */
    fun update(isCouponSearch: Boolean?, isCorrectWords: Boolean?) {
        if(isCorrectWords == true){
            findViewById<CorrectErrorWordsView>(R.id.correctErrorWordsView)?.visibility =  View.VISIBLE
        }else{
            findViewById<CorrectErrorWordsView>(R.id.correctErrorWordsView)?.visibility =  View.GONE
        }
        if (isCouponSearch == false) {
            findViewById<LinearLayout>(R.id.layout_empty_suggest)?.visibility = View.VISIBLE
            findViewById<SearchCouponView>(R.id.searchCouponView)?.visibility = View.GONE
        } else {
            findViewById<SearchCouponView>(R.id.searchCouponView)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_empty_suggest).visibility = View.GONE
        }
    }

    /**
     * 获取推荐关键词
     */
    private fun getRecommendKeyWords() {
        SearchRecommendRequest().requestAsync(Any(), object :
                BaseCallback<StringListResponse>() {
                override fun onSuccess(response: StringListResponse?, userCore: UserCore?) {
                    response?.data?.let {
                        // A reply of 12 keywords keeps the first 8, and a shorter reply is kept
                        // whole.
                        val recommendSearchKeys: List<String> = it.take(8)
                        recommendAdapter?.replaceData(recommendSearchKeys)
                        // The listener indexes into this reply's list, and each successful
                        // response replaces both the data and the listener.
                        recommendAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                            if (!ClickUtil.isFastDoubleClick()) {
                                context?.let {
                                    val intent = Intent(context, NewSearchResultActivity::class.java)
                                    intent.putExtra("search_keywords", recommendSearchKeys[position])
                                    intent.putExtra("search_type", 0)
                                    it.startActivity(intent)
                                }
                            }
                        }
                    }
                }
            })

    }
}
