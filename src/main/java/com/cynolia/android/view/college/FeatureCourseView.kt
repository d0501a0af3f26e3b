/*
 * Shows one titled course zone as a list of FreeNewCourseItemView cards. initView builds a single
 * adapter and attaches it, with spacing decorations, to the RecyclerView. Later update calls only
 * swap the title and the adapter's data, so the same adapter and decorations stay in place.
 */
package com.cynolia.android.view.college

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.CourseInfoData
import com.cynolia.android.net.response.ThreePrefecture
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.divider.VerticalRecyclerViewDividerItem
import com.cynolia.common.view.VDBaseView

class FeatureCourseView(context: Context?) : VDBaseView<ThreePrefecture>(context) {
    /**
     * Null until initView runs; update skips replaceData while it is null.
     */
    private var mAdapter: BaseQuickAdapter<CourseInfoData, BaseViewHolder>? = null

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_dealer_feature_course, this)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Layout id 0 is not used, since onCreateDefViewHolder creates the item views in code.
        mAdapter = object : BaseQuickAdapter<CourseInfoData, BaseViewHolder>(0) {
            override fun convert(helper: BaseViewHolder, item: CourseInfoData?) {
                // The cast holds because onCreateDefViewHolder makes every item view a
                // FreeNewCourseItemView; convert then just hands the item to that view's update.
                val itemView = helper.itemView as FreeNewCourseItemView
                itemView.update(item)
            }

            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                return createBaseViewHolder(FreeNewCourseItemView(mContext))
            }

        }
        val freeNewCourseRv:RecyclerView? = findViewById(R.id.freeNewCourseRv)
        if (null!=freeNewCourseRv){
            // Two transparent dividers act as gaps: px_30 from the horizontal builder and px_20
            // from the vertical one. Each is also drawn after the last item.
            freeNewCourseRv.addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(freeNewCourseRv.context).color(Color.TRANSPARENT)
                    .sizeResId(R.dimen.px_30).showLastDivider().build()
            )
            freeNewCourseRv.addItemDecoration(
                VerticalRecyclerViewDividerItem.Builder(freeNewCourseRv.context).color(Color.TRANSPARENT)
                    .sizeResId(R.dimen.px_20).showLastDivider().build()
            )
            freeNewCourseRv.adapter = mAdapter
        }


    }

    override fun update(t: ThreePrefecture?) {
        super.update(t)
        if (null != t) {
            val titleTv: TextView? = findViewById(R.id.titleTv)
            titleTv?.text = t.zoneTitle?:""
            // A null courseList becomes an empty list, which clears cards left from an earlier
            // zone; a null t changes nothing.
            mAdapter?.replaceData(t.courseList?:ArrayList())
        }
    }
}
