/*
 * Gates access to downloading or uploading one order's offline contract behind a server check.
 * Each button click sends the order number through checkOrderContract, and on success opens the
 * download or upload screen, passing the same "order_no" extra along. Business errors are handled
 * by response code: status and authorization errors show a dialog that refreshes the order list
 * and closes this screen; a repeat-save code still lets download proceed but blocks upload; any
 * other code shows a toast. The activity is registered on EventBus between initListener and
 * onDestroy, so a ContractUploadDoneEvent closes it.
 */
package com.cynolia.android.ui.order

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.ContractUploadDoneEvent
import com.cynolia.android.eventbus.OrderListRefreshEvent
import com.cynolia.android.net.request.OrderContractCheckRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderContractSignActivity : BaseActivity() {

    /**
     * Read from the "order_no" intent extra; stays null if the extra is missing, and is then sent
     * as null to the request and the next screens.
     */
    private var mOrderNo : String? = null

    override fun loadView() {
        setContentView(R.layout.activity_order_sign_contract)
    }

    override fun initId() {
        initTitleBar("签署线下合同")
        intent?.run {
            mOrderNo = getStringExtra("order_no")
        }
    }

    override fun initListener() {
        // Must be registered before uploadFinishEvent can receive anything; paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        findViewById<TextView?>(R.id.tv_contract_download)?.apply {
            setOnClickListener(this@OrderContractSignActivity)
        }

        findViewById<TextView?>(R.id.tv_contract_upload)?.apply {
            setOnClickListener(this@OrderContractSignActivity)
        }
    }

    /**
     * Both buttons run the same server check; only the flag differs, and it picks the screen
     * opened afterwards.
     */
    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.tv_contract_download -> checkOrderContract(true)
            R.id.tv_contract_upload -> checkOrderContract(false)
        }
    }

    override fun doLogic() {

    }

    override fun clickRight() {

    }

    /**
     * isDownload true leads to the download screen, false to the upload screen; every click sends
     * a new request, and no result is cached.
     */
    private fun checkOrderContract(isDownload: Boolean) {
        OrderContractCheckRequest().requestAsync(
            OrderContractCheckRequest.Param(
                mOrderNo
            ),
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                    if (isDownload) {
                        ActivityUtils.startActivity(
                            Intent(this@OrderContractSignActivity, OrderContractDownloadActivity::class.java).putExtra("order_no", mOrderNo)
                        )
                    } else {
                        ActivityUtils.startActivity(
                            Intent(this@OrderContractSignActivity, OrderContractUploadActivity::class.java).putExtra("order_no", mOrderNo)
                        )
                    }
                }

                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    it: BaseResponse?
                ) {
                    // A null response gives a null code, which falls through to the toast in the
                    // else branch.
                    when(it?.code) {
                        "ORDER_STATUS_ERROR", "CONTRACT_AUTH_ERROR" -> {
                            // The !! cannot throw here, because a null response has a null code
                            // and could not have matched these strings.
                            XDialog(this@OrderContractSignActivity).setTitle(it!!.message).setEnterText("确定").setCancelText("")
                                .setListener(object : DialogListener{
                                    override fun doEnter(d: Dialog) {
                                        // The refresh event is posted before finishing, so the
                                        // order list reloads after this screen closes.
                                        EventBus.getDefault().post(OrderListRefreshEvent())
                                        this@OrderContractSignActivity.finish()
                                    }
                                }).build()

                        }
                        "CONTRACT_SAVE_REPEAT" -> {
                            // For a repeat save, download behaves like a success, while upload
                            // gets the same dialog as the status errors.
                            if (isDownload) {
                                ActivityUtils.startActivity(
                                    Intent(this@OrderContractSignActivity, OrderContractDownloadActivity::class.java).putExtra("order_no", mOrderNo)
                                )
                            } else {
                                XDialog(this@OrderContractSignActivity).setTitle(it!!.message).setEnterText("确定").setCancelText("")
                                    .setListener(object : DialogListener{
                                        override fun doEnter(d: Dialog) {
                                            EventBus.getDefault().post(OrderListRefreshEvent())
                                            this@OrderContractSignActivity.finish()
                                        }
                                    }).build()
                            }
                        }
                        else -> {
                            ToastUtils.showShort(it?.message)
                        }
                    }
                }
            }
        )
    }

    /**
     * MAIN thread mode makes the finish call run on the UI thread, whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uploadFinishEvent(event: ContractUploadDoneEvent) {
        ActivityUtils.finishActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
