/*
 * Shows one after-sale request's detail screen and lets the user revoke it, modify it, or apply
 * again. doLogic reads the order and after-sale numbers from the intent and calls getDetail. When
 * the detail response arrives, getDetail caches it in mAfterSaleData, then drives the step bar
 * (setStep), the bottom buttons (setBottomPanel), the attachments grid and the goods and invoice
 * lists. Button clicks come in through clickEvent. A successful revoke calls getDetail again, so
 * each view update has to be safe to repeat on an already-filled screen.
 */
package com.cynolia.android.ui.order.aftersale

import android.content.Intent
import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solledex.widget.dialog.PreviewDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.dialog.CommonDialog
import com.cynolia.android.net.request.AfterSaleDetailRequest
import com.cynolia.android.net.request.AfterSaleRevokeRequest
import com.cynolia.android.net.request.AfterSalesServiceRequest
import com.cynolia.android.net.response.AfterSaleGoodData
import com.cynolia.android.net.response.AfterSaleListData
import com.cynolia.android.net.response.AfterSalesServiceResponse
import com.cynolia.android.net.response.Attachments
import com.cynolia.android.net.response.InvoiceList
import com.cynolia.android.net.response.OrderAfterSaleDetailResponse
import com.cynolia.android.net.response.OrderAfterSaleRevokeResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.ui.order.OrderTicketPreviewActivity
import com.cynolia.android.view.CustomInvoiceView
import com.cynolia.android.view.address.CustomAddressViewInAfterSale
import com.cynolia.android.view.divider.VerticalRecyclerViewDividerItem

import java.io.Serializable

/**
 * Button ids registered in initListener are dispatched in clickEvent, and every network result is
 * applied to views found by id on the one content layout set in loadView.
 */
class AfterSaleDetailActivity : BaseActivity() {

    /**
     * Read from the "order_no" extra in doLogic and sent, force-unwrapped, with every detail and
     * revoke request and every follow-up intent.
     */
    private var mOrderNo: String? = null

    /**
     * Read from the "sh_order_no" extra and used in the same places as mOrderNo.
     */
    private var mShOrderNo: String? = null

    /**
     * Stays null until the first successful getDetail. selectSkuAndInvoiceForm reads the type id
     * and type name from it.
     */
    private var mAfterSaleData: AfterSaleListData? = null

    /**
     * Fills each invoice card. When billType is 1, the view button is hidden and a tip is shown in
     * its place; any other value, including a null item, shows the button and hides the tip.
     */
    var mInvoiceAdapter = object :BaseQuickAdapter<InvoiceList, BaseViewHolder> (R.layout.item_invoice_layout_in_after_sale){
        override fun convert(helper: BaseViewHolder, item: InvoiceList?) {
            helper.itemView.findViewById<CustomInvoiceView>(R.id.invoiceV).update(item)
            if(item?.billType==1){
                helper.itemView.findViewById<TextView>(R.id.lookInvoiceTv)?.visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.notLookInvoiceTipTv)?.visibility = View.VISIBLE
            }else{
                helper.itemView.findViewById<TextView>(R.id.lookInvoiceTv)?.visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.notLookInvoiceTipTv)?.visibility = View.GONE
            }

            // The listener is attached even when the button is hidden. It opens
            // OrderTicketPreviewActivity with invoiceCode and invoiceHref, but only when
            // invoiceHref is non-empty; otherwise it shows a toast instead.
            helper.itemView.findViewById<TextView>(R.id.lookInvoiceTv).setOnClickListener {
                val order_ticket = item?.invoiceCode
                val order_ticket_url = item?.invoiceHref
                if (!order_ticket_url.isNullOrEmpty()) {
                    ActivityUtils.startActivity(Intent(this@AfterSaleDetailActivity,
                        OrderTicketPreviewActivity::class.java)
                        .putExtra("order_ticket", order_ticket)
                        .putExtra("order_ticket_url", order_ticket_url))
                } else {
                    ToastUtils.showShort("发票地址为空")
                }
            }
        }
    }

    /**
     * Shows goods thumbnails in a horizontal row, each with a quantity label built as "x" plus
     * goodsNum; for example, goodsNum 3 gives "x3".
     */
    var mGoodPicAdapter = object :BaseQuickAdapter<AfterSaleGoodData,BaseViewHolder>(R.layout.item_good_pic_layout){
        override fun convert(helper: BaseViewHolder, item: AfterSaleGoodData?) {
            Glide.with(helper.itemView.context).load(item?.goodsUri).into(helper.itemView.findViewById<ImageView>(R.id.goodPicIv))
            helper.itemView.findViewById<TextView>(R.id.goodNumTv).text ="x${item?.goodsNum}"
            helper.itemView.setOnClickListener { }

        }

    }

    /**
     * Supplies the layout that every findViewById call in this activity searches.
     */
    override fun loadView() {
        setContentView(R.layout.activity_after_sale_detail)
    }

    override fun initId() {
        initTitleBar("售后详情")
    }

    /**
     * These three ids are the same ones matched in clickEvent.
     */
    override fun initListener() {
        findViewById<TextView>(R.id.modifyApplyTv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.revokeApplyTv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.applyAgainTv)?.setOnClickListener(this)
    }

    /**
     * Loads the detail behind a WaitingDialog and fills the whole screen from the response. It
     * runs once from doLogic and again after a revoke. Every optional section therefore sets both
     * its visible and gone states, and the invoice divider is added only once.
     */
    fun getDetail() {
        AfterSaleDetailRequest().requestAsync(
            AfterSaleDetailRequest.Param(mOrderNo!!, mShOrderNo!!),
            object : CallBackWithWD<OrderAfterSaleDetailResponse>(WaitingDialog(this)) {
                override fun onSuccess(data: OrderAfterSaleDetailResponse?, user: UserCore?) {
                    super.onSuccess(data, user)
                    // If the response or its data field is null, nothing on screen changes and
                    // mAfterSaleData keeps its previous value.
                    data?.data?.run {
                        mAfterSaleData = this
                        // The step bar and the bottom panel are both derived from the same pair,
                        // applyStatus and orderStatus.
                        setStep(applyStatus,orderStatus)

                        findViewById<TextView>(R.id.checkStateTv).text = statusMsg
                        // The reason line is shown only for a non-empty reasonMsg, prefixed with a
                        // label; otherwise it is hidden.
                        if(!TextUtils.isEmpty(reasonMsg)) {
                            findViewById<TextView>(R.id.checkStateReasonTv)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.checkStateReasonTv)?.text = "原因：$reasonMsg"
                        }else{
                            findViewById<TextView>(R.id.checkStateReasonTv)?.visibility = View.GONE
                         }

                        if(!TextUtils.isEmpty(orderApplyResult)){
                            findViewById<TextView>(R.id.afterSaleResultTv)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.afterSaleResultTv)?.text = "售后结果：$orderApplyResult"
                        }else{
                            findViewById<TextView>(R.id.afterSaleResultTv)?.visibility = View.GONE
                        }

                        // specMsg is parsed as HTML, so any markup it carries is rendered as
                        // styled text rather than shown literally.
                        findViewById<TextView>(R.id.checkStateDescTv).text = Html.fromHtml(specMsg)

                        // Changes the shared order header for detail mode: it hides the item
                        // divider, sets a fixed title, and moves the order number into a separate
                        // line. Text size unit 2 is TypedValue.COMPLEX_UNIT_SP, so the title is
                        // 16sp and bold.
                        findViewById<View>(R.id.after_sale_item_line)?.visibility = View.GONE
                        findViewById<TextView>(R.id.afterSaleOrderNoTv).text = "售后详情"
                        findViewById<TextView>(R.id.afterSaleOrderNoTvInDetail).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.afterSaleOrderNoTv).setTextSize(2, 16f)
                        findViewById<TextView>(R.id.afterSaleOrderNoTv).setTypeface(Typeface.DEFAULT_BOLD)

                        findViewById<TextView>(R.id.afterSaleOrderNoTvInDetail).text = "售后订单：$shOrderNo"
                        findViewById<TextView>(R.id.afterSaleTypeTv).text = "售后类型：$afterSalesTypeName"
                        if(!TextUtils.isEmpty(afterSalesReasonName)) {
                            findViewById<TextView>(R.id.afterSaleReasonTv)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.afterSaleReasonTv).text =
                                "申请原因：$afterSalesReasonName"
                        }else{
                            findViewById<TextView>(R.id.afterSaleReasonTv)?.visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.afterSaleTimeTv).text = "申请时间：$addTime"
                        findViewById<TextView>(R.id.afterSaleProDesTv).text = afterSalesComment
                        // Attachment views are set up only when the list has entries; an empty or
                        // null list leaves them untouched.
                        if (!attachements.isNullOrEmpty()) {
                            setAttachementsView(attachements!!)
                        }
                        // The address block is made visible only when a contact name exists, and
                        // in that case it is filled from contactData. Otherwise its views keep
                        // their layout state.
                        if(contactData?.contactUserName!=null) {
                            findViewById<CustomAddressViewInAfterSale>(R.id.addressView)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.addressTitleTv)?.visibility = View.VISIBLE
                            findViewById<View>(R.id.addressLine)?.visibility = View.VISIBLE
                            findViewById<CustomAddressViewInAfterSale>(R.id.addressView)?.update(contactData)
                        }
                        //设置底部按钮
                        setBottomPanel(applyStatus,orderStatus)
                        if (!shOrderGoodsList.isNullOrEmpty()){
                            findViewById<RecyclerView>(R.id.afterSaleGoodPicRecyclerView).visibility = View.VISIBLE
                            // The layout manager and adapter are set again on every call;
                            // replaceData then swaps in the new list.
                            findViewById<RecyclerView>(R.id.afterSaleGoodPicRecyclerView).layoutManager = LinearLayoutManager(this@AfterSaleDetailActivity, LinearLayoutManager.HORIZONTAL, false)
                            findViewById<RecyclerView>(R.id.afterSaleGoodPicRecyclerView).adapter = mGoodPicAdapter
                            mGoodPicAdapter.replaceData(shOrderGoodsList!!)
                        } else{
                            findViewById<RecyclerView>(R.id.afterSaleGoodPicRecyclerView).visibility = View.GONE
                        }

                        if (!afterSalesInvoiceList.isNullOrEmpty()){
                            findViewById<RecyclerView>(R.id.invoiceRecyclerView)?.visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.invoiceRecyclerView).layoutManager = LinearLayoutManager(this@AfterSaleDetailActivity, LinearLayoutManager.HORIZONTAL, false)
                            // The itemDecorationCount check stops repeated getDetail calls from
                            // stacking extra dividers. The spacing comes from px_20, and
                            // showLastDivider adds spacing after the last card too.
                            findViewById<RecyclerView>(R.id.invoiceRecyclerView)?.takeIf { it.itemDecorationCount == 0 }?.addItemDecoration(VerticalRecyclerViewDividerItem.Builder(this@AfterSaleDetailActivity).color(0).sizeResId(R.dimen.px_20).showLastDivider().build())
                            findViewById<RecyclerView>(R.id.invoiceRecyclerView).adapter = mInvoiceAdapter
                            mInvoiceAdapter.replaceData(afterSalesInvoiceList!!)
                        }else{
                            findViewById<RecyclerView>(R.id.invoiceRecyclerView)?.visibility = View.GONE
                        }
                    }
                }
            })
    }

    /**
     * Does nothing if there is no intent; otherwise it stores both numbers before getDetail, which
     * needs them.
     */
    override fun doLogic() {
        intent?.run {
            mOrderNo = getStringExtra("order_no")
            mShOrderNo = getStringExtra("sh_order_no")
            getDetail()
        }
    }

    /**
     * Decides which bottom buttons to show, checking in order. Worked examples: applyStatus 3, or
     * orderStatus 3, 4 or 5, shows only "apply again". orderStatus 2 shows modify and revoke, so
     * applyStatus 1 with orderStatus 2 lands there. Any other pair hides the whole panel and its
     * divider line.
     */
    private fun setBottomPanel(applyStatus: Int,orderStatus: Int) {
        if(applyStatus==3||orderStatus==3||orderStatus==4||orderStatus==5){
            findViewById<TextView>(R.id.applyAgainTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.modifyApplyTv).visibility = View.GONE
            findViewById<TextView>(R.id.revokeApplyTv).visibility = View.GONE
        }else if(orderStatus==2){
            findViewById<TextView>(R.id.applyAgainTv).visibility = View.GONE
            findViewById<TextView>(R.id.modifyApplyTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.revokeApplyTv).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.applyPanel).visibility = View.GONE
            findViewById<View>(R.id.line).visibility = View.GONE
        }
    }

    /**
     * Image URLs kept in the same order as the attachment adapter's items, so an adapter position
     * indexes the matching URL. A null attachmentsUrl becomes an empty string, which keeps the two
     * lists the same length.
     */
    val mAttachementsPic = ArrayList<String>()

    /**
     * Loads each attachment image. A tap opens PreviewDialog with the whole URL list and the
     * tapped position, which is read when the tap happens.
     */
    private val mAttachementsPicAdapter =
        object : BaseQuickAdapter<Attachments, BaseViewHolder>(R.layout.item_attachement_pic) {
            override fun convert(helper: BaseViewHolder, item: Attachments?) {
                Glide.with(helper.itemView.context).load(item?.attachmentsUrl)
                    .into(helper.itemView.findViewById<ImageView>(R.id.attachmentPicIv))
                helper.itemView.setOnClickListener {
                    val dialog = PreviewDialog(this@AfterSaleDetailActivity, mAttachementsPic, helper.adapterPosition)
                    dialog.show(supportFragmentManager,"CompanyAuthPreview")

                }
            }

        }

    /**
     * Shows the attachment title and a three-column grid. mAttachementsPic is cleared before it is
     * refilled, so a repeat call after a revoke does not add the URLs twice.
     */
    private fun setAttachementsView(attachements: ArrayList<Attachments>) {
        findViewById<RecyclerView>(R.id.attachementView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.attachementTitleTv).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.attachementView).layoutManager =
            GridLayoutManager(this@AfterSaleDetailActivity, 3)
        findViewById<RecyclerView>(R.id.attachementView).adapter = mAttachementsPicAdapter
        mAttachementsPic.clear()
        attachements?.forEach { attachments ->
            mAttachementsPic.add(attachments.attachmentsUrl ?: "")
        }
        mAttachementsPicAdapter.replaceData(attachements)
    }

    /**
     * 根据审核进度和订单状态更新步骤条
     */
    fun setStep(step: Int,orderStatus:Int) {

        // From step 1 on, orderStatus 2, 4 or 5 ends the bar at step 2. Step 2 gets the
        // icon_delete glyph at 25sp on a red circle, with red label text: "closed" for 4 or 5,
        // "review" for 2. Steps 3 and 4 and their connector lines are made INVISIBLE, so they
        // still take up layout space. Any other orderStatus just marks step 2 with the blue
        // selected glyph.
        if (step >= 1) {

            if(orderStatus==2||orderStatus==4||orderStatus==5){
                if(orderStatus==4||orderStatus==5){
                    findViewById<TextView>(R.id.step2ContentTv).text="售后关闭"
                }else{
                    findViewById<TextView>(R.id.step2ContentTv).text="售后审核"
                }
                findViewById<TextView>(R.id.step2Tv).text =
                    getString(R.string.icon_delete)
                findViewById<TextView>(R.id.step2Tv).setTextSize(2, 25f)
                findViewById<TextView>(R.id.step2Tv).setTextColor(ColorUtils.getColor(R.color.color_fff))
                findViewById<TextView>(R.id.step2Tv).setBackgroundResource(R.drawable.bg_e64545_solid_circle)
                findViewById<TextView>(R.id.step3Tv).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.step4Tv).visibility = View.INVISIBLE
                findViewById<View>(R.id.step2RightLine).visibility = View.INVISIBLE
                findViewById<View>(R.id.step3RightLine).visibility = View.INVISIBLE
                findViewById<View>(R.id.step4LeftLine).visibility = View.INVISIBLE
                findViewById<View>(R.id.step3LeftLine).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.step3ContentTv).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.step4ContentTv).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.step2ContentTv).setTextColor(ColorUtils.getColor(R.color.color_e64545))
            }else{
                findViewById<TextView>(R.id.step2Tv).text =
                    getString(R.string.icon_selected2)
                findViewById<TextView>(R.id.step2Tv).setBackgroundResource(R.drawable.bg_0099ff_solid_circle)
                findViewById<TextView>(R.id.step2Tv).setTextColor(ColorUtils.getColor(R.color.color_fff))
            }

        }
        // From step 2 on, orderStatus 3 ends the bar at step 3 in the same red style and hides
        // step 4. Worked example: step 2 with orderStatus 3 gives a blue step 2, a red step 3, and
        // an invisible step 4.
        if (step >= 2) {
            findViewById<TextView>(R.id.step3Tv).setTextColor(ColorUtils.getColor(R.color.color_fff))
            if(orderStatus==3){
                findViewById<TextView>(R.id.step3Tv).text =
                    getString(R.string.icon_delete)
                findViewById<TextView>(R.id.step3Tv).setTextSize(2, 25f)
                findViewById<TextView>(R.id.step3Tv).setBackgroundResource(R.drawable.bg_e64545_solid_circle)
                findViewById<TextView>(R.id.step4Tv).visibility = View.INVISIBLE
                findViewById<View>(R.id.step3RightLine).visibility = View.INVISIBLE
                findViewById<View>(R.id.step4LeftLine).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.step4ContentTv).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.step3ContentTv).setTextColor(ColorUtils.getColor(R.color.color_e64545))
            }else{
                findViewById<TextView>(R.id.step3Tv).setBackgroundResource(R.drawable.bg_0099ff_solid_circle)
                findViewById<TextView>(R.id.step3Tv).setTextColor(ColorUtils.getColor(R.color.color_fff))
                findViewById<TextView>(R.id.step3Tv).text =
                    getString(R.string.icon_selected2)
            }
        }
        // Step 3 rewrites the glyph, background and color of steps 2, 3 and 4 to the blue selected
        // style, after the two blocks above have run. It does not change their visibility or their
        // 25sp size.
        if (step == 3) {
            findViewById<TextView>(R.id.step2Tv).text = getString(R.string.icon_selected2)
            findViewById<TextView>(R.id.step2Tv).setBackgroundResource(R.drawable.bg_0099ff_solid_circle)
            findViewById<TextView>(R.id.step2Tv).setTextColor(ColorUtils.getColor(R.color.color_fff))

            findViewById<TextView>(R.id.step3Tv).text = getString(R.string.icon_selected2)
            findViewById<TextView>(R.id.step3Tv).setBackgroundResource(R.drawable.bg_0099ff_solid_circle)
            findViewById<TextView>(R.id.step3Tv).setTextColor(ColorUtils.getColor(R.color.color_fff))
            findViewById<TextView>(R.id.step4Tv).text = getString(R.string.icon_selected2)
            findViewById<TextView>(R.id.step4Tv).setTextColor(ColorUtils.getColor(R.color.color_fff))
            findViewById<TextView>(R.id.step4Tv)
                .setBackgroundResource(R.drawable.bg_0099ff_solid_circle)
        }
    }

    /**
     * Asks for confirmation first. The negative button carries the revoke action, and the positive
     * button only closes the dialog. On success, getDetail reloads the screen, so the step bar and
     * the buttons reflect the new status.
     */
    private fun revokeApply() {
        CommonDialog.Builder(this@AfterSaleDetailActivity)
            .setMessage("确定撤销售后申请？")
            .setPositiveButton(R.string.i_think_again)
            .setNegativeButton(R.string.revoke_text)
            .setMessageGravity(Gravity.CENTER)
            .setDialogBg(R.drawable.bg_fff_solid_24_radius)
            .setNegativeButtonTextColor(R.color.color_e64545)
            .setNegativeButtonClickListener { _, _ ->
                AfterSaleRevokeRequest().requestAsync(
                    AfterSaleRevokeRequest.Param(mOrderNo!!, mShOrderNo!!),
                    object : BaseCallback<OrderAfterSaleRevokeResponse>() {
                        // Only the success path is overridden here; this request shows no waiting
                        // dialog.
                        override fun onSuccess(data: OrderAfterSaleRevokeResponse?, user: UserCore?) {
                            getDetail()
                        }
                    }
                )
            }
            .setDialogBg(R.drawable.bg_fff_solid_16_radius)
            .create()
            .show()
    }

    /**
     * Fetches the available after-sale service types with an empty Any() parameter.
     * GoodsAfterSaleTypeDialog is shown with the order number only when the response's list is
     * non-null.
     */
    private fun getServiceType() {
        AfterSalesServiceRequest().requestAsync(Any(),
            object : CallBackWithWD<AfterSalesServiceResponse>(WaitingDialog(this@AfterSaleDetailActivity)){
                override fun onSuccess(data: AfterSalesServiceResponse?, user: UserCore?) {
                    super.onSuccess(data, user)
                    data?.run {
                        this.data?.afterSalesServiceList?.run {
                            GoodsAfterSaleTypeDialog(mOrderNo,this).show(supportFragmentManager,"GoodsAfterSaleTypeDialog")
                        }
                    }
                }

            })
    }


    /**
     * 选择商品和申请
     */
    private fun selectSkuAndInvoiceForm(){
        // Type id 542 or 1135 opens ApplyInvoiceActivity; any other id opens ApplyMoneyActivity.
        // This includes a null id when no detail has loaded yet. Both intents carry the same four
        // extras. The cast to Serializable? selects the Serializable putExtra overload for the
        // nullable Int.
        if(mAfterSaleData?.afterSalesTypeId==542 || mAfterSaleData?.afterSalesTypeId==1135){
            val intent = Intent(this, ApplyInvoiceActivity::class.java)
            intent.putExtra("order_no", mOrderNo)
            intent.putExtra("after_sales_type_id", mAfterSaleData?.afterSalesTypeId as Serializable?)
            intent.putExtra("after_sales_type_name", mAfterSaleData?.afterSalesTypeName)
            intent.putExtra("sh_order_no", mShOrderNo)
            startActivity(intent)
        }else{
            val intent = Intent(this, ApplyMoneyActivity::class.java)
            intent.putExtra("order_no", mOrderNo)
            intent.putExtra("after_sales_type_id", mAfterSaleData?.afterSalesTypeId as Serializable?)
            intent.putExtra("after_sales_type_name", mAfterSaleData?.afterSalesTypeName)
            intent.putExtra("sh_order_no", mShOrderNo)
            startActivity(intent)
        }
    }

    /**
     * Handles the three bottom-panel buttons. setBottomPanel controls which of them are visible
     * for the current status.
     */
    override fun clickEvent(v: View) {
        when (v.id) {
            R.id.revokeApplyTv -> {
                revokeApply()
            }
            R.id.modifyApplyTv -> {
                selectSkuAndInvoiceForm()
            }
            R.id.applyAgainTv -> {
                getServiceType()
            }
        }
    }


}
