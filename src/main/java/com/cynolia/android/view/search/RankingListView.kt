/*
 * Shows a horizontally scrolling row of ranking cards, one per category, and each card holds a
 * vertical list of ranked goods. update attaches the outer adapter and replaces its rows. Each
 * time a card binds, convert builds a new inner adapter over that card's rankRecommendList. Taps
 * on a card's more button or on the header's showMore open the Flutter page "rankingListPage"
 * through FlutterBoost, and a goods row tap opens goods detail through FlutterToNativeRoute.
 * initView inflates the layout that holds the mRecyclerView which update looks up.
 */
package com.cynolia.android.view.search

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.response.RankingRecommendData
import com.cynolia.android.net.response.RankingRecommendListData
import com.cynolia.android.util.SoftInputUtils
import com.cynolia.common.view.VDBaseView

class RankingListView(context: Context?, attributeSet: AttributeSet?) : VDBaseView<List<RankingRecommendData>?>(context, attributeSet) {
    private val mAdapter = object : BaseQuickAdapter<RankingRecommendData, BaseViewHolder>(R.layout.item_ranking_list_layout){
            override fun convert(helper: BaseViewHolder, item: RankingRecommendData?) {
                helper.itemView.findViewById<TextView>(R.id.rankTitleTv).text = "${item?.oneCategoryName}热门排行"
                helper.itemView.findViewById<LinearLayout>(R.id.checkMore).setOnClickListener {
                    // These keys become the Flutter page's arguments, and each value is null when
                    // the bound item is null.
                    val map = HashMap<String, Any?>()
                    map["queryType"] = item?.queryType
                    map["rankType"] = item?.rankType
                    map["dateType"] = item?.dateType
                    map["categoryName"] = item?.oneCategoryName
                    map["categoryId"] = item?.oneCategoryId
                    val options = FlutterBoostRouteOptions.Builder()
                        .pageName("rankingListPage")
                        .arguments(map)
                        .build()
                    FlutterBoost.instance().open(options)
                }
                // Entries are indexed by row position, so rows 0, 1 and 2 get three different
                // colours and rows 3 and 4 share one resource.
                val colors = intArrayOf(R.color.color_e60000, R.color.color_ff6600, R.color.color_ffbb00,R.color.color_edf0f2,R.color.color_edf0f2)
                helper.itemView.findViewById<RecyclerView>(R.id.mGoodsRecyclerView).layoutManager = LinearLayoutManager(context)
                // A fresh layout manager and adapter are built on every bind, so a recycled card
                // never shows the goods of the card it showed before.
                helper.itemView.findViewById<RecyclerView>(R.id.mGoodsRecyclerView).adapter = object : BaseQuickAdapter<RankingRecommendListData, BaseViewHolder>(R.layout.item_good_layout_in_rankink_list,item?.rankRecommendList){
                    override fun convert(subhelper: BaseViewHolder, item: RankingRecommendListData?) {
                        // The rank shown is the position plus one, so position 0 shows "1".
                        subhelper.itemView.findViewById<TextView>(R.id.rankNumTv).text = "${subhelper.adapterPosition+1}"
                        subhelper.itemView.findViewById<CardView>(R.id.rankNumBg).setCardBackgroundColor(ContextCompat.getColor(context!!, colors[subhelper.adapterPosition.toInt()]))
                        subhelper.itemView.findViewById<TextView>(R.id.rankNameTv).text = item?.skuName
                        subhelper.itemView.setOnClickListener {
                            FlutterToNativeRoute.jumpToGoodsDetail(context,item?.skuNo)
                        }
                    }
                }
            }
        }

    override fun update(dataList: List<RankingRecommendData>?) {
        // The adapter is set again on every call, and a null dataList leaves the rows from the
        // previous call in place.
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapter
        dataList?.let {
            mAdapter.replaceData(it)
        }
    }

    override fun initView() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_ranking_list, this)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view fills the parent's width and
        // wraps its height.
        layoutParams = LinearLayout.LayoutParams(-1,-2)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        findViewById<LinearLayout>(R.id.showMore)?.setOnClickListener {
            // The cast needs the view to be created with an Activity context, and it hides the
            // keyboard before the Flutter page opens.
            SoftInputUtils.hideSoftInput(context as Activity)
            // An empty map opens the ranking page without the category fields that a card's own
            // button sends.
            val map = HashMap<String, Any>()
            val options = FlutterBoostRouteOptions.Builder()
                .pageName("rankingListPage")
                .arguments(map)
                .build()
            FlutterBoost.instance().open(options)
        }
    }
}
