/*
 * Shows subject tags in a Flexbox-laid-out list, loaded by an async request built from the string
 * list passed to update, with a tip popup above them. Tags that carry goods are highlighted and
 * open RecommendGoodDialog when tapped; the others stay grey and do nothing. The "tender_pop_tip"
 * preference ties the parts together: update shows the tip only while that flag is unset or true
 * and the first tag has goods, and dismissing the tip or opening a dialog saves it as false.
 */
package com.cynolia.android.view.tender

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.SP
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.cynolia.android.R
import com.cynolia.android.net.request.MatterGoodsInfoRequest
import com.cynolia.android.net.response.MatterGoodsInfoResponse
import com.cynolia.android.net.response.SubjectMatterItem
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.dialog.RecommendGoodDialog
import com.cynolia.common.view.VDBaseView

class TenderTagView : VDBaseView<ArrayList<String>> {
    /**
     * Holds the list from the last successful response; a response without data sets it back to
     * null, while the adapter keeps its old rows.
     */
    var mSubjectMatterListInfo: List<SubjectMatterItem>? = null
    var mAdapter: BaseQuickAdapter<SubjectMatterItem, BaseViewHolder>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun initView() {
        //加载布局
        val rootView =
            LayoutInflater.from(mContext).inflate(R.layout.view_tender_view, this)
        //初始化布局manager
        val layoutManager = FlexboxLayoutManager(mContext)
        rootView?.findViewById<RecyclerView>(R.id.tagRecyclerView)?.layoutManager = layoutManager
        // Dismissing saves false under "tender_pop_tip", which update reads with a default of
        // true, so the tip stays hidden on every later load.
        rootView?.findViewById<TextView>(R.id.dismissTv)?.setOnClickListener {
            findViewById<View>(R.id.popTenderWindow).visibility = View.GONE
            SP.save("tender_pop_tip", false)
        }
        //初始化adapter
        mAdapter =
            object : BaseQuickAdapter<SubjectMatterItem, BaseViewHolder>(
                R.layout.item_tender_tag_view
            ) {
                override fun convert(helper: BaseViewHolder, item: SubjectMatterItem?) {
                    helper.itemView.findViewById<TextView>(R.id.tenderTagView).text =
                        item?.subjectName
                    // Tags whose goods list is non-empty get the light background and dark text;
                    // null items or empty lists get the grey pair, and their taps are ignored
                    // below.
                    if (item != null && !item.goodsList.isNullOrEmpty()) {
                        helper.itemView.findViewById<LinearLayout>(R.id.tenderTagViewRoot)
                            .setBackground(context.resources.getDrawable(R.drawable.bg_e5f5ff_solid_6_radius))
                        helper.itemView.findViewById<TextView>(R.id.tenderTagView)
                            .setTextColor(ContextCompat.getColor(context, R.color.color_000))
                    } else {
                        helper.itemView.findViewById<LinearLayout>(R.id.tenderTagViewRoot)
                            .setBackground(context.resources.getDrawable(R.drawable.bg_f5f7fa_solid_6_radius))
                        helper.itemView.findViewById<TextView>(R.id.tenderTagView)
                            .setTextColor(ContextCompat.getColor(context, R.color.color_999))
                    }
                    //处理adapter item点击事件
                    helper.itemView.findViewById<TextView>(R.id.tenderTagView).setOnClickListener {
                        // A tap on a tag with goods also turns the tip off for good, then opens
                        // the dialog on that item's goods; the cast needs the context to be an
                        // AppCompatActivity, or it throws ClassCastException.
                        if (item != null && !item.goodsList.isNullOrEmpty()) {
                            SP.save("tender_pop_tip", false)
                            findViewById<View>(R.id.popTenderWindow).visibility = View.GONE
                            val recommendGoodDialog = RecommendGoodDialog(item.goodsList)
                            recommendGoodDialog.show(
                                (context as AppCompatActivity).supportFragmentManager,
                                "RecommendGoodDialog"
                            )
                        }

                    }
                }
            }
        //设置adapter
        findViewById<RecyclerView>(R.id.tagRecyclerView)?.adapter = mAdapter
    }

    override fun update(t: ArrayList<String>?) {
        //处理请求
        if (t != null) {
            val matterGoodsInfoRequest = MatterGoodsInfoRequest()
            val reqParams = MatterGoodsInfoRequest.Param(t)
            matterGoodsInfoRequest.requestAsync(reqParams,
                object : BaseCallback<MatterGoodsInfoResponse>() {
                    override fun onSuccess(response: MatterGoodsInfoResponse?, userCore: UserCore?) {
                        mSubjectMatterListInfo = response?.data?.subjectMatterListInfo
                        mSubjectMatterListInfo?.let {
                            mAdapter?.replaceData(it)
                            // Example: with no saved flag and a first item holding two goods, the
                            // tip shows; an empty list gives firstOrNull() null, so the tip is
                            // hidden.
                            if (SP.getBoolean("tender_pop_tip", true) && !it.firstOrNull()?.goodsList.isNullOrEmpty()) {
                                findViewById<View>(R.id.popTenderWindow).visibility = View.VISIBLE
                            } else {
                                findViewById<View>(R.id.popTenderWindow).visibility = View.GONE
                            }
                        }
                    }
                })
        }
    }
}
