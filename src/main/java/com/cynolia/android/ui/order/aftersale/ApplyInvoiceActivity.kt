/*
 * Runs the screen for applying for an after-sales service with an invoice on an order. On start it
 * reads the order numbers and after-sales type from the launching Intent. It then fills the
 * invoice list, reason list, address and optional comment and certificate images, either from form
 * data carried in the Intent or from one of two form requests chosen by the type id. Every fill
 * path ends in fillData, which also sets mContactData, the address later sent on commit and
 * replaceable through the address editor. Commit checks the views and, for types outside
 * mClaimSettleList, submits and opens the success screen.
 */
package com.cynolia.android.ui.order.aftersale

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.AfterSaleOrderSubmitRequest
import com.cynolia.android.net.request.ClaimSettleInvoiceFormRequest
import com.cynolia.android.net.request.SelectSkuAndInvoiceFormRequest
import com.cynolia.android.net.response.AfterSalesFormData
import com.cynolia.android.net.response.CommitAfterSaleResponse
import com.cynolia.android.net.response.ContactData
import com.cynolia.android.net.response.SelectSkuAndInvoiceFormResponse
import com.cynolia.android.net.response.Attachments as UploadImage
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.view.ApplyReasonDescriptionCertificateView
import com.cynolia.android.view.SelectInvoiceView
import com.cynolia.android.view.address.CustomAddressViewInAfterSale

class ApplyInvoiceActivity : BaseActivity() {


    /**
     * Contact address sent with the submission; set by fillData and replaced when the address
     * editor returns RESULT_OK.
     */
    var mContactData: ContactData? = null
    /**
     * Read once in doLogic, then passed to both form requests and the submission, and used to pick
     * the second argument of setInvoiceList.
     */
    private var mShOrderNo: String? = null

    override fun loadView() {
        setContentView(R.layout.activity_apply_invoice)
    }

    /**
     * Only the address link is routed through clickEvent; the commit button gets its own lambda in
     * doLogic.
     */
    override fun initListener() {
        findViewById<TextView>(R.id.modifyAddressTv)?.setOnClickListener(this)
    }

    override fun doLogic() {
        initTitleBar("申请" + intent?.getStringExtra("after_sales_type_name"))
        mShOrderNo = intent?.getStringExtra("sh_order_no")
        findViewById<AppCompatTextView>(R.id.commitTv)?.setOnClickListener {
            commit()
        }

        // Form data carried in the Intent skips both network loads and goes straight to fillData.
        if (intent?.getParcelableExtra<AfterSalesFormData>("after_sales_form_data") != null) {
            intent?.getParcelableExtra<AfterSalesFormData>("after_sales_form_data")?.let {
                fillData(it)
            }
        } else {
            if (isClaimSettle()) {
                // A missing type id falls back to -1, which matches no entry in mClaimSettleList,
                // so such a launch always takes the selectSkuAndInvoiceForm branch.
                claimSettleInvoice(intent?.getIntExtra("after_sales_type_id", -1))
            } else {
                selectSkuAndInvoiceForm(intent?.getIntExtra("after_sales_type_id", -1))
            }

        }
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.modifyAddressTv -> {
                // Request code 100 is matched in onActivityResult, and the current contact is
                // handed over for editing.
                startActivityForResult(
                    Intent(this, AfterSaleAddressEditActivity::class.java).putExtra("after_sale_edit_address", mContactData),
                    100
                )
            }
        }
    }

    // 售后类型为这些时，表单通过 ClaimSettleInvoiceFormRequest 加载，且不提交
    private var mClaimSettleList = arrayOf(
        3321,
        3322,
        3323,
        3324
    )

    /**
     * True only when the Intent's type id equals an entry, for example 3322 gives true, while an
     * absent extra gives -1 and false.
     */
    private fun isClaimSettle() =
        mClaimSettleList.firstOrNull { it == intent?.getIntExtra("after_sales_type_id", -1) } != null

    private fun commit() {
        // Each early return in commit ends the attempt without submitting, and no message is shown
        // from this method.
        val selectedInvoice = findViewById<SelectInvoiceView>(R.id.selectInvoiceV)?.getSelectedInvoice() ?: return
        val applyReasonDescriptionCertificateV = findViewById<ApplyReasonDescriptionCertificateView>(R.id.applyReasonDescriptionCertificateV)
        val selectedAfterSaleReason = applyReasonDescriptionCertificateV?.selectedAfterSaleReason ?: return
        val questionDescription = applyReasonDescriptionCertificateV?.questionDescription
        if (TextUtils.isEmpty(questionDescription)) {
            return
        }

        if (findViewById<ApplyReasonDescriptionCertificateView>(R.id.applyReasonDescriptionCertificateV)?.isUploadedImage() == false) {
            return
        }
        // An empty invoice selection stops the submission here.
        if (selectedInvoice.isEmpty() || TextUtils.isEmpty(questionDescription)) {
            return
        }
        // Unlike the earlier image check, this one also stops when the certificate view is not
        // found, because null is not true.
        if (findViewById<ApplyReasonDescriptionCertificateView>(R.id.applyReasonDescriptionCertificateV)?.isUploadedImage() != true) {
            return
        }
        // Arguments are positional, so their order must follow the Param constructor; the type id
        // again defaults to -1.
        val param = AfterSaleOrderSubmitRequest.Param(
            getOrderNo(),
            mShOrderNo,
            mContactData,
            intent?.getIntExtra("after_sales_type_id", -1),
            intent?.getStringExtra("after_sales_type_name"),
            selectedAfterSaleReason.afterSalesReasonId,
            selectedAfterSaleReason.afterSalesReasonName,
            questionDescription,
            findViewById<ApplyReasonDescriptionCertificateView>(R.id.applyReasonDescriptionCertificateV)?.getUploadImageList(),
            selectedInvoice,
            null
        )
        // For claim-settle types the checks still run, but no request is sent and the screen stays
        // open.
        if (!isClaimSettle()) AfterSaleOrderSubmitRequest().requestAsync(param, object :
            CallBackWithWD<CommitAfterSaleResponse>(WaitingDialog(this as Activity)) {

            override fun onSuccess(
                response: CommitAfterSaleResponse?,
                userCore: UserCore?
            ) {
                super.onSuccess(response, userCore)
                // The new screen gets the order number and the submitted record's number from
                // response data; finish() removes this form from the back stack.
                startActivity(Intent(this@ApplyInvoiceActivity, ApplySuccessActivity::class.java).apply {
                    putExtra("order_no", getOrderNo())
                    putExtra("sh_order_no", response?.data)
                })
                finish()
            }

            override fun onBusinessException(
                exception: BaseCallback.Exception,
                response: CommitAfterSaleResponse?
            ) {
                super.onBusinessException(exception, response)
                // A business error keeps the user on the form and shows the server message.
                ToastUtils.showShort(response?.message)
            }
        })
    }

    /**
     * Read from the Intent on every call; it is null when the extra is absent.
     */
    private fun getOrderNo() = intent?.getStringExtra("order_no")

    private fun selectSkuAndInvoiceForm(afterSalesTypeId: Int?) {
        SelectSkuAndInvoiceFormRequest().requestAsync(
            SelectSkuAndInvoiceFormRequest.Param(getOrderNo(), afterSalesTypeId, mShOrderNo),
            object : CallBackWithWD<SelectSkuAndInvoiceFormResponse>(WaitingDialog(this)) {

                override fun onSuccess(
                    response: SelectSkuAndInvoiceFormResponse?,
                    userCore: UserCore?
                ) {
                    super.onSuccess(response, userCore)
                    response?.data?.let {
                        fillData(it)
                    }
                }

                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    response: SelectSkuAndInvoiceFormResponse?
                ) {
                    super.onBusinessException(exception, response)
                    // Only this error code raises a toast; other business errors get just the base
                    // callback handling.
                    if (response?.code == "CHECK_ORDER_INFO_TYPE_ERROR") {
                        ToastUtils.showShort(response?.message)
                    }
                }
            })
    }

    private fun claimSettleInvoice(afterSalesTypeId: Int?) {
        // Uses a different request class, but the same Param and response types and the same
        // fillData path as selectSkuAndInvoiceForm.
        ClaimSettleInvoiceFormRequest().requestAsync(
            SelectSkuAndInvoiceFormRequest.Param(getOrderNo(), afterSalesTypeId, mShOrderNo),
            object : CallBackWithWD<SelectSkuAndInvoiceFormResponse>(WaitingDialog(this)) {

                override fun onSuccess(
                    response: SelectSkuAndInvoiceFormResponse?,
                    userCore: UserCore?
                ) {
                    super.onSuccess(response, userCore)
                    response?.data?.let {
                        fillData(it)
                    }
                }

                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    response: SelectSkuAndInvoiceFormResponse?
                ) {
                    super.onBusinessException(exception, response)
                    if (response?.code == "CHECK_ORDER_INFO_TYPE_ERROR") {
                        ToastUtils.showShort(response?.message)
                    }
                }
            })
    }


    /**
     * Shared by the Intent path and both network callbacks. The comment and certificate images are
     * set only when present, so a null field leaves the view as it was.
     */
    private fun fillData(afterSalesFormData: AfterSalesFormData) {
        findViewById<SelectInvoiceView>(R.id.selectInvoiceV)?.setInvoiceList(
            afterSalesFormData.invoiceList,
            TextUtils.isEmpty(mShOrderNo)
        )
        findViewById<ApplyReasonDescriptionCertificateView>(R.id.applyReasonDescriptionCertificateV)?.setAfterSaleReasons(
            afterSalesFormData.afterSalesReasonList
        )
        mContactData = afterSalesFormData.contactData
        findViewById<CustomAddressViewInAfterSale>(R.id.addressV)?.update(mContactData)
        afterSalesFormData.afterSalesComment?.let {
            findViewById<ApplyReasonDescriptionCertificateView>(R.id.applyReasonDescriptionCertificateV)?.setCommentContent(
                it
            )
        }
        afterSalesFormData.attachements?.let {
            findViewById<ApplyReasonDescriptionCertificateView>(R.id.applyReasonDescriptionCertificateV)?.setCertificateImg(
                it
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 101 is handled whatever the result code, unlike the address result below.
        if (requestCode == 101) {
            var uploadImageList: ArrayList<UploadImage>? = null

            // The is check also covers a null Intent or a missing extra, so the certificate view
            // then receives null.
            data?.getSerializableExtra("extra_result_items").let {
                if (it is ArrayList<*>) uploadImageList = it as ArrayList<UploadImage>
            }
            findViewById<ApplyReasonDescriptionCertificateView>(R.id.applyReasonDescriptionCertificateV)?.uploadCertificateUpdate(
                uploadImageList
            )
        } else if (resultCode == RESULT_OK && requestCode == 100) {
            // Replaces the contact that commit will send and refreshes the address view to match.
            mContactData = data?.getParcelableExtra("after_sale_edit_address")
            findViewById<CustomAddressViewInAfterSale>(R.id.addressV)?.update(mContactData)
        }
    }


}
