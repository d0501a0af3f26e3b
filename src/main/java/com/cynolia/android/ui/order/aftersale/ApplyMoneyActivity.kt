/*
 * Collects an after-sales application for one order and submits it. doLogic first reads the order
 * numbers and type id from the intent. It then fills the form either from a form object passed in
 * the intent or by querying the server, using the claim/settlement query when the type id is in
 * mClaimSettleList. fillData pushes goods, reasons, contact and any existing comment and images
 * into the views. commit gathers the view input into one Param, posts it to the claim/settlement
 * or ordinary submit request chosen by the same type check, and opens ApplySuccessActivity with
 * the returned number; results from the address editor and certificate picker come back through
 * onActivityResult.
 */
package com.cynolia.android.ui.order.aftersale

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.AfterSaleOrderSubmitRequest
import com.cynolia.android.net.request.ClaimSettleInvoiceFormRequest
import com.cynolia.android.net.request.ClaimSettlementOrderSubmitRequest
import com.cynolia.android.net.request.SelectSkuAndInvoiceFormRequest
import com.cynolia.android.net.response.AfterSalesFormData
import com.cynolia.android.net.response.Attachments
import com.cynolia.android.net.response.CommitAfterSaleResponse
import com.cynolia.android.net.response.ContactData
import com.cynolia.android.net.response.SelectSkuAndInvoiceFormResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog
import kotlinx.android.synthetic.main.activity_apply_money.*

const val SELECT_UPLOAD_CERTIFICATE_REQUEST_CODE = 101
/**
 * Request codes that onActivityResult compares against; the certificate code is handled before the
 * result code is checked, the address code only on RESULT_OK.
 */
const val SELECT_EDIT_ADDRESS_REQUEST_CODE = 100
/**
 * Intent extra key for the type name; the name also builds the page title and is sent back in the
 * submit Param.
 */
const val AFTER_SALES_TYPE_NAME = "after_sales_type_name"
const val AFTER_SALES_TYPE_ID = "after_sales_type_id"
const val IS_APPLY_CLAIM_SETTLE = "is_apply_claim_settle"
/**
 * 申请退款页面
 */
class ApplyMoneyActivity : BaseActivity() {

    private var mOrderNo: String? = null //订单号
    /**
     * Secondary order number; fillData tells the goods view whether it is empty through the second
     * argument of setGoodsCount.
     */
    private var mShOrderNo: String? = null
    /**
     * Read with a default of -1, so a missing extra fails isClaimSettle and selects the ordinary
     * form and submit requests.
     */
    private var mAfterSalesTypeId:Int? = null
    // 走索赔/理赔流程的售后类型
    private var mClaimSettleList: Array<Int> = arrayOf(
        3321,
        3322,
        3323,
        3324)
     /**
      * Contact for the application: set by fillData, replaced by the address editor's result,
      * passed to that editor and sent in the submit Param.
      */
     var mContactData: ContactData? = null

    override fun loadView() {
        setContentView(R.layout.activity_apply_money)
    }

    override fun initListener() {
        // Tapping the page background hides the soft keyboard.
        applyMoneyLl?.setOnClickListener {
            KeyboardUtils.hideSoftInput(applyReasonDescriptionCertificateV)
        }
    }

    override fun doLogic() {
        initTitleBar("申请${intent?.getStringExtra(AFTER_SALES_TYPE_NAME)}")
        intent?.let {
            mOrderNo = it.getStringExtra("order_no")
            mShOrderNo = it.getStringExtra("sh_order_no")
            mAfterSalesTypeId = it.getIntExtra(AFTER_SALES_TYPE_ID,-1)
            val afterSalesFormData= it.getParcelableExtra<AfterSalesFormData>("after_sales_form_data")
            // A form passed in by the caller is shown as it is and no form query is made;
            // otherwise the form is loaded from the server by type.
            if (afterSalesFormData != null) {
                fillData(afterSalesFormData)
            }else{
                if(isClaimSettle()){
                    claimSettleInvoice(mAfterSalesTypeId)
                }else{
                    selectSkuAndInvoiceForm(mAfterSalesTypeId)
                }
            }
        }
        // Both buttons route to clickEvent through the activity as listener.
        modifyAddressTv?.setOnClickListener(this)
        commitTv?.setOnClickListener(this)
    }


    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.modifyAddressTv -> {//修改地址
                // Opens the address editor with the current contact; the edited contact returns in
                // onActivityResult under the same extra key.
                startActivityForResult(Intent(this, AfterSaleAddressEditActivity::class.java).putExtra(
                    "after_sale_edit_address",mContactData),
                    SELECT_EDIT_ADDRESS_REQUEST_CODE)
            }

            R.id.commitTv -> {//提交申请
                commit()
            }

        }
    }

    /**
     * 提交申请
     */
    private fun commit(){
        // Each check from here on ends the submit without a message when input is missing: no
        // selected goods, no chosen reason, an empty description, or the certificate view
        // reporting no uploaded image.
        val selectedGoods = selectGoodsV?.getSelectedGoods() ?: return
        val selectedAfterSaleReason = applyReasonDescriptionCertificateV?.selectedAfterSaleReason?: return
        val selectedQuestion = applyReasonDescriptionCertificateV?.getQuestionDescription()
        if(TextUtils.isEmpty(selectedQuestion)){
            return
        }
        if(applyReasonDescriptionCertificateV != null && !applyReasonDescriptionCertificateV!!.isUploadedImage()){
            return
        }

        // Positional Param: order numbers, contact, type id and name, reason id and name,
        // description, images, an empty slot, then the goods.
        val param = AfterSaleOrderSubmitRequest.Param(
            mOrderNo,
            mShOrderNo,
            mContactData,
            mAfterSalesTypeId,
            intent?.getStringExtra(
                AFTER_SALES_TYPE_NAME
            ),
            selectedAfterSaleReason.afterSalesReasonId?.takeIf { it != -1 },
            selectedAfterSaleReason.afterSalesReasonName.takeIf { !TextUtils.isEmpty(it) },
            selectedQuestion,
            applyReasonDescriptionCertificateV?.getUploadImageList(),
            null,
            selectedGoods
        )
        // The same type check as in doLogic picks the claim/settlement submit; both branches send
        // the same Param and handle success and errors alike.
        if(isClaimSettle()){
            ClaimSettlementOrderSubmitRequest().requestAsync(param,object: CallBackWithWD<CommitAfterSaleResponse>(WaitingDialog(this)){
                override fun onSuccess(t: CommitAfterSaleResponse?, userCore: UserCore?) {
                    super.onSuccess(t, userCore)
                    // On success the server's data field becomes the sh_order_no for the success
                    // page, and finish closes this form so back does not return to it.
                    startActivity(
                        Intent(
                            this@ApplyMoneyActivity,
                            ApplySuccessActivity::class.java
                        ).apply {
                            putExtra(
                                "order_no",
                                mOrderNo
                            )
                            putExtra(
                                "sh_order_no",
                                t?.data
                            )
                        }
                    )
                    finish()
                }

                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    t: CommitAfterSaleResponse?
                ) {
                    super.onBusinessException(exception, t)
                    // Business errors show the server message after the base callback has handled
                    // them.
                    ToastUtils.showShort(t?.message)
                }
            })
        }else{
            AfterSaleOrderSubmitRequest().requestAsync(param,object: CallBackWithWD<CommitAfterSaleResponse>(WaitingDialog(this)){
                override fun onSuccess(t: CommitAfterSaleResponse?, userCore: UserCore?) {
                    super.onSuccess(t, userCore)
                    startActivity(
                        Intent(
                            this@ApplyMoneyActivity,
                            ApplySuccessActivity::class.java
                        ).apply {
                            putExtra(
                                "order_no",
                                mOrderNo
                            )
                            putExtra(
                                "sh_order_no",
                                t?.data
                            )
                        }
                    )
                    finish()
                }

                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    t: CommitAfterSaleResponse?
                ) {
                    super.onBusinessException(exception, t)
                    ToastUtils.showShort(t?.message)
                }
            })
        }


    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Certificate results are taken whatever the result code; a missing or non-list extra
        // reaches the view as null.
        if(requestCode == SELECT_UPLOAD_CERTIFICATE_REQUEST_CODE){
            var imgs = data?.getSerializableExtra("extra_result_items")
            applyReasonDescriptionCertificateV?.uploadCertificateUpdate(imgs as? ArrayList<Attachments>)
        }else{
            if (resultCode == Activity.RESULT_OK) {
                // The edited contact replaces mContactData and refreshes the address view, so the
                // next commit sends it.
                if(requestCode == SELECT_EDIT_ADDRESS_REQUEST_CODE){
                    this.mContactData = data?.getParcelableExtra("after_sale_edit_address")
                    addressV?.update(mContactData)
                }
            }
        }

    }


    /**
     * 查询售后申请页表单
     */
    private fun selectSkuAndInvoiceForm(afterSalesTypeId: Int?){
        // Loads the ordinary form for the order and type; a non-null data payload goes through
        // fillData.
        SelectSkuAndInvoiceFormRequest().requestAsync(SelectSkuAndInvoiceFormRequest.Param(mOrderNo,afterSalesTypeId,mShOrderNo),object: CallBackWithWD<SelectSkuAndInvoiceFormResponse>(WaitingDialog(this)){
            override fun onSuccess(
                t: SelectSkuAndInvoiceFormResponse?,
                userCore: UserCore?
            ) {
                super.onSuccess(t, userCore)
                t?.data?.let { fillData(it) }

            }

            override fun onBusinessException(
                exception: BaseCallback.Exception,
                t: SelectSkuAndInvoiceFormResponse?
            ) {
                super.onBusinessException(exception, t)
                // Only this business code shows a toast; any other business error is left to the
                // base callback.
                if(t?.code == "CHECK_ORDER_INFO_TYPE_ERROR"){
                    ToastUtils.showShort(t?.message)
                }
            }
        })
    }

    /**
     * 查询索赔/理赔的售后申请页表单
     */
    private fun claimSettleInvoice(afterSalesTypeId: Int?){
        // Same flow as selectSkuAndInvoiceForm but with the claim/settlement request, reusing the
        // ordinary Param and response types.
        ClaimSettleInvoiceFormRequest().requestAsync(SelectSkuAndInvoiceFormRequest.Param(mOrderNo,afterSalesTypeId,mShOrderNo),object: CallBackWithWD<SelectSkuAndInvoiceFormResponse>(WaitingDialog(this)){
            override fun onSuccess(
                t: SelectSkuAndInvoiceFormResponse?,
                userCore: UserCore?
            ) {
                super.onSuccess(t, userCore)
                t?.data?.let { fillData(it) }

            }

            override fun onBusinessException(
                exception: BaseCallback.Exception,
                t: SelectSkuAndInvoiceFormResponse?
            ) {
                super.onBusinessException(exception, t)
                if(t?.code == "CHECK_ORDER_INFO_TYPE_ERROR"){
                    ToastUtils.showShort(t?.message)
                }
            }
        })
    }

    private fun isClaimSettle():Boolean{
        // True when the type id equals any listed value: 3322 gives true, -1 gives false.
        return mClaimSettleList.firstOrNull {
            it == mAfterSalesTypeId
        } != null
    }

    /**
     * Copies a form into the views and keeps its contact for the submit.
     */
    private fun fillData(it: AfterSalesFormData) {
        this.mContactData = it.contactData
        selectGoodsV?.setGoodsCount(it.skuList, TextUtils.isEmpty(mShOrderNo),mAfterSalesTypeId)
        applyReasonDescriptionCertificateV?.setAfterSaleReasons(it.afterSalesReasonList)
        addressV?.update(it.contactData)
        // Comment and attachments are set only when present, so a form without them leaves those
        // views as they were.
        it.afterSalesComment?.let {
            applyReasonDescriptionCertificateV?.setCommentContent(it)
        }
        it.attachements?.let {
            applyReasonDescriptionCertificateV?.setCertificateImg(it)
        }
    }

}
