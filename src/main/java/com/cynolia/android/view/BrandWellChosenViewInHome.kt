/*
 * Shows a block of brands split across ViewPager2 pages. update groups the incoming brands into
 * pages, hands them to a quick adapter attached to the pager, and sizes a point indicator to the
 * page count. Each page is drawn by a CustomBordGridIconView. A tap on a brand opens either a
 * brand showroom or a search result screen. A separate header area opens the Flutter brand center
 * page through FlutterBoost.
 */
package com.cynolia.android.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.R
import com.cynolia.android.net.response.Brand
import com.cynolia.android.ui.brand_center.BrandRoomActivity
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.common.view.VDBaseView

class BrandWellChosenViewInHome @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : VDBaseView<ArrayList<Brand>>(context, attrs) {

    /**
     * Each element is one page of brands. The adapter is built over this list, but update may swap
     * in a new list object.
     */
    private var list : ArrayList<ArrayList<Brand>> = arrayListOf()

    override fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.view_brand_well_chosen_in_home, this)
        // The view sets its own LinearLayout params with full width and content height, replacing
        // any params from its parent.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // Layout id 0 is passed because onCreateDefViewHolder builds the item view in code instead
        // of inflating one.
        mAdapter = object: BaseQuickAdapter<ArrayList<Brand>, BaseViewHolder>(0,list){
            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                return createBaseViewHolder(CustomBordGridIconView(mContext))
            }

            override fun convert(helper: BaseViewHolder, item: ArrayList<Brand>) {
                helper.itemView.let {
                    // This cast holds because every holder is created around a
                    // CustomBordGridIconView above.
                    it as CustomBordGridIconView
                    // The listener is reassigned on every bind, so a recycled page reports taps on
                    // the brands it currently shows.
                    it.mOnClickListener = (object : CustomBordGridIconView.OnCustomBordGridViewCallback {
                        override fun onCallback(item: Brand) {
                            val context=context
                            // Brands with a showroom open BrandRoomActivity and all others open
                            // NewSearchResultActivity. Both receive the same extras: the brand
                            // name, the brand id as a string, and search type 2.
                            if (item.hasBrandShowroom) {
                                val intent = Intent(context, BrandRoomActivity::class.java)
                                intent.putExtra(
                                    "search_keywords",
                                    item.brandName
                                )
                                intent.putExtra(
                                    "search_key_id",
                                    item.brandId.toString()
                                )
                                intent.putExtra("search_type", 2)
                                context.startActivity(intent)
                            } else {
                                val intent = Intent(context, NewSearchResultActivity::class.java)
                                intent.putExtra(
                                    "search_keywords",
                                    item.brandName
                                )
                                intent.putExtra(
                                    "search_key_id",
                                    item.brandId.toString()
                                )
                                intent.putExtra("search_type", 2)
                                context.startActivity(intent)
                            }
                        }
                    })
                    it.update(item)
                }
            }
        }
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = mAdapter
        findViewById<LinearLayout>(R.id.brandCenterExit).setOnClickListener {
            val params = hashMapOf<String, Any>()
            // Opens the Flutter route brandCenterPage with an empty argument map.
            FlutterBoost.instance()
                .open(
                    FlutterBoostRouteOptions.Builder()
                        .pageName("brandCenterPage")
                        .arguments(params)
                        .build()
                )
        }
    }

    /**
     * initView assigns this, so update must not run before it or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter:BaseQuickAdapter<ArrayList<Brand>, BaseViewHolder>

    override fun update(bannerList: ArrayList<Brand>?) {
        list.clear()
         // more than six brands are split into pages of six
         if(bannerList!!.size > 6){
             findViewById<PointIndicator>(R.id.pageIndicator).visibility = VISIBLE
             // For example, 14 brands give pages of 6, 6 and 2, so the indicator shows three
             // points.
             list = bannerList.chunked(6) as ArrayList<ArrayList<Brand>>
         } else {
             findViewById<PointIndicator>(R.id.pageIndicator).visibility = GONE
             // Six or fewer brands fit on one page, so the indicator is hidden. An empty
             // bannerList still yields one empty page.
             list.add(bannerList)
         }

        // replaceData hands the current pages to the adapter, which is needed because list may now
        // be a new object from chunked.
        mAdapter.replaceData(list)
        // The indicator is rebound on every update so its point count matches the new page count.
        findViewById<PointIndicator>(R.id.pageIndicator).bindViewPager(findViewById(R.id.viewPager), list.size)
    }
}
