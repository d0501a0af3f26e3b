/*
 * Lists the after-sale orders of one order number and opens the detail for any of them. doLogic
 * stores "order_no", starts AfterSaleListRequest and attaches mAfterSaleAdapter to mRecyclerView;
 * a non-empty reply replaces the adapter's rows. Each row shows labels, a state color and a
 * horizontal strip of goods pictures. Tapping a row or picture starts AfterSaleDetailActivity with
 * request code 100, and its return triggers a fresh fetch.
 */
package com.cynolia.android.ui.order.aftersale

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.AfterSaleListRequest
import com.cynolia.android.net.response.AfterSaleGoodData
import com.cynolia.android.net.response.AfterSaleListData
import com.cynolia.android.net.response.OrderAfterSaleResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.util.PublicUtil
import org.jetbrains.anko.textColor

class AfterSaleListActivity : BaseActivity() {

    /**
     * Built as a property initializer, so it exists before doLogic attaches it and before any
     * reply calls replaceData.
     */
    var mAfterSaleAdapter: BaseQuickAdapter<AfterSaleListData, BaseViewHolder> = object : BaseQuickAdapter<AfterSaleListData, BaseViewHolder>(R.layout.item_after_sale_layout) {

        override fun convert(helper: BaseViewHolder, item: AfterSaleListData?) {
            // A null item or field is printed by the string template as the text null.
            helper.itemView.findViewById<TextView>(R.id.afterSaleOrderNoTv).text = "售后订单：${item?.shOrderNo}"
            helper.itemView.findViewById<TextView>(R.id.afterSaleTypeTv).text = "售后类型：${item?.afterSalesTypeName}"

            // Both branches set visibility because RecyclerView reuses row views, which would
            // otherwise keep the previous row's state.
            if(!TextUtils.isEmpty(item?.afterSalesReasonName)){
                helper.itemView.findViewById<TextView>(R.id.afterSaleReasonTv).visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.afterSaleReasonTv).text = "申请原因：${item?.afterSalesReasonName}"
            }else{
                helper.itemView.findViewById<TextView>(R.id.afterSaleReasonTv).visibility = View.GONE
            }


            helper.itemView.findViewById<TextView>(R.id.afterSaleTimeTv).text = "申请时间：${
                item?.addTime}"
            helper.itemView.findViewById<TextView>(R.id.afterSaleStateTv).text = item?.orderStatusMsg
            // Status 4 gets color_999; every other status, and a null item, gets color_ff9500;
            // e.g. status 2 shows color_ff9500.
            helper.itemView.findViewById<TextView>(R.id.afterSaleStateTv).textColor =
                if (null != item && 4 == item.afterSalesOrderStatus) ContextCompat.getColor(this@AfterSaleListActivity,R.color.color_999) else ContextCompat.getColor(this@AfterSaleListActivity,R.color.color_ff9500)
            // True only for a non-null item with at least one goods entry, which is what lets the
            // !! on shOrderGoodsList below hold.
            var isNotNull = item != null && item.shOrderGoodsList.isNullOrEmpty().not()
            if (isNotNull) {
                helper.itemView.findViewById<RecyclerView>(R.id.afterSaleGoodPicRecyclerView).visibility = View.VISIBLE
                // A new layout manager and adapter are set on each bind, so a reused row never
                // shows another order's goods.
                helper.itemView.findViewById<RecyclerView>(R.id.afterSaleGoodPicRecyclerView).layoutManager = LinearLayoutManager(this@AfterSaleListActivity,
                    LinearLayoutManager.HORIZONTAL,false)
                helper.itemView.findViewById<RecyclerView>(R.id.afterSaleGoodPicRecyclerView).adapter = object : BaseQuickAdapter<AfterSaleGoodData, BaseViewHolder>(R.layout.item_good_pic_layout, item?.shOrderGoodsList!!) {
                    override fun convert(
                        helper1: BaseViewHolder,
                        item: AfterSaleGoodData?
                    ) {
                        Glide.with(helper1.itemView.context).load(item?.goodsUri).into(helper1.itemView.findViewById<ImageView>(R.id.goodPicIv))
                        helper1.itemView.findViewById<TextView>(R.id.goodNumTv).text = "x${item?.goodsNum}"
                        // A tap on a goods picture opens the enclosing after-sale order
                        helper1.itemView.setOnClickListener {
                            // performClick runs the row listener set below, so the fast-click
                            // guard and the detail launch apply to picture taps too.
                            helper.itemView.performClick()
                        }
                    }

                }

            } else {
                helper.itemView.findViewById<RecyclerView>(R.id.afterSaleGoodPicRecyclerView).visibility = View.GONE
            }
            // Reassigned on each bind so the captured item matches the row now shown; mOrderNo is
            // read when tapped, not when bound.
            helper.itemView.setOnClickListener {
                if (!PublicUtil.isFastClick()) {
                    // onActivityResult checks this code 100 to reload the list.
                    startActivityForResult(Intent(this@AfterSaleListActivity,AfterSaleDetailActivity::class.java).apply {
                        putExtra("order_no",mOrderNo)
                        putExtra("sh_order_no",item?.shOrderNo)
                    }, 100)
                }

            }
        }
    }

    private var mOrderNo: String? = null
    override fun loadView() {
        setContentView(R.layout.activity_after_sale)
    }

    override fun initId() {
        initTitleBar("查看售后")
    }

    override fun initListener() {
    }

    override fun clickEvent(v: View) {
    }

    override fun doLogic() {
        intent?.let {
            // Stored before the fetch because getAfterSaleList reads it.
            mOrderNo = it.getStringExtra("order_no")
            getAfterSaleList()
        }

        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(this@AfterSaleListActivity)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAfterSaleAdapter
    }

    private fun getAfterSaleList() {
        AfterSaleListRequest().requestAsync(AfterSaleListRequest.Param(mOrderNo!!), object : BaseCallback<OrderAfterSaleResponse>() {
            override fun onSuccess(t: OrderAfterSaleResponse?, u: UserCore?) {
                // A null or empty list leaves the current rows in place, so a refetch returning
                // nothing still shows the earlier entries.
                if (t?.data.isNullOrEmpty().not()) {
                    mAfterSaleAdapter.replaceData(t?.data!!)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for any result code, cancel included, so the list reflects whatever the detail
        // screen changed.
        when(requestCode){
            100 -> {
                getAfterSaleList()
            }
        }
    }
}
