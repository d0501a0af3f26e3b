/*
 * Offers paper and electronic signing of one order's contract, plus an entry to the in-app chat.
 * On start, haveOnline asks the server whether online signing is available and either reveals the
 * electronic entry or shifts the offline block upward. Tapping the electronic entry runs a chain:
 * checkSign, then a name-confirmation dialog only when there is no signing record, then
 * getContractLink, then checkPermission, and finally a web view on the returned link. In parallel,
 * an unread IM count starts or stops a blinking animation on the chat icon, and the animator is
 * cancelled in onDestroy.
 */
package com.cynolia.android.ui.order.contract

import android.app.Dialog
import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solledex.util.ClickUtil
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.ContractLinkRequest
import com.cynolia.android.net.request.DialogSignRequest
import com.cynolia.android.net.request.HaveOnlineRequest
import com.cynolia.android.net.response.ContractLinkResponse
import com.cynolia.android.net.response.DialogSignResponse
import com.cynolia.android.net.response.HaveOnlineResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.ui.order.OrderContractSignActivity
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.util.DensityUtils
import com.cynolia.android.util.im.ImUtil
import com.cynolia.base.dialog.InputCommonDialog
import com.cynolia.base.widget.CustomTextView

class SignContractActivity : BaseActivity() {

    /**
     * Order number taken from the "order_no" extra; it is sent with every request and passed to
     * the paper-signing screen, and stays null if the extra is missing.
     */
    private var mOrderNo: String? = null

    override fun loadView() {
        setContentView(R.layout.activity_sign_contract)
    }

    override fun initId() {
        super.initId()
        intent?.apply {
            mOrderNo = getStringExtra("order_no")
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.backTv)?.setOnClickListener {
            finish()
        }

        findViewById<CustomTextView>(R.id.signPagerContractTv)?.setOnClickListener {
            Intent(baseContext, OrderContractSignActivity::class.java).apply {
                putExtra("order_no", mOrderNo)
            }.also {
                startActivity(it)
            }
        }

        findViewById<CustomTextView>(R.id.signElectContractTv)?.setOnClickListener {
            // Taps that ClickUtil.isFastDoubleClick reports as a fast repeat are dropped, so quick
            // double taps do not send checkSign twice.
            if (!ClickUtil.isFastDoubleClick()) {
                checkSign()
            }
        }

        findViewById<FrameLayout>(R.id.imFl)?.setOnClickListener {
            val intent = Intent(this@SignContractActivity, ChatActivity::class.java).apply {
                putExtra("im_entrance_name", "SignContractActivity")
            }
            ActivityUtils.startActivity(intent)
        }

    }

    /**
     * Blinking animator for the chat icon; it is null when iconImTv is not in the layout, and the
     * ?.run calls then make start and stop no-ops.
     */
    private var iconTabCustomerAnimation: ObjectAnimator? = null
    override fun doLogic() {
        iconTabCustomerAnimation = getAlphaAnimationIn(findViewById(R.id.iconImTv))
        // titleRl must exist and sit inside a LinearLayout, because the non-null cast throws
        // otherwise; its top margin is set to the status bar height so the title clears the status
        // bar.
        val p =
            findViewById<RelativeLayout>(R.id.titleRl)?.layoutParams as LinearLayout.LayoutParams
        p.topMargin = BarUtils.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.titleRl)?.run {
            layoutParams = p
        }
        // The unread total only toggles the blink, because any count above zero is treated the
        // same as a count of one.
        ImUtil.hasImMessage(object : ImUtil.ImUnReadMessageCallBack {
            override fun callBack(unReadTotal: Int) {
                setImUnReadNumber(unReadTotal > 0)
            }
        })

        haveOnline()
    }

    /**
     * @desc 根据是否支持线上签署显示电子合同入口或调整线下合同布局
     */
    private fun haveOnline() {
        HaveOnlineRequest().requestAsync(
            HaveOnlineRequest.Param(mOrderNo),
            object : CallBackWithWD<HaveOnlineResponse>(
                WaitingDialog(this@SignContractActivity)
            ) {
                override fun onSuccess(response: HaveOnlineResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)
                    response?.run {
                        data?.run {
                            // A value of 1 reveals the electronic contract block; any other value
                            // leaves it hidden and pulls the offline block up by 77dp through a
                            // negative top margin.
                            when (isHavaOnline) {
                                1 -> {
                                    findViewById<LinearLayout>(R.id.electContractLl)?.run {
                                        visibility = View.VISIBLE
                                    }
                                }

                                else -> {
                                    val p =
                                        findViewById<RelativeLayout>(R.id.offlineContractRl).layoutParams as RelativeLayout.LayoutParams
                                    p.topMargin =
                                        DensityUtils.dip2px(
                                            this@SignContractActivity,
                                            -77F
                                        ).toInt()
                                    findViewById<RelativeLayout>(R.id.offlineContractRl).layoutParams = p
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * @desc 获取电子合同链接
     */
    private fun getContractLink(content: String?) {
        // content is either the signer name confirmed in the dialog or null when a signing record
        // already exists.
        ContractLinkRequest().requestAsync(
            ContractLinkRequest.Param(mOrderNo, content),
            object : BaseCallback<ContractLinkResponse>() {
                override fun onSuccess(response: ContractLinkResponse?, userCore: UserCore?) {
                    response?.run {
                        data?.run {
                            // Only a non-null link continues to the permission check; a missing
                            // data object or link ends the flow without any message.
                            contractLink?.run {
                                checkPermission(this)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * @desc 检查权限
     */
    private fun checkPermission(url: String) {
        XXPermissions.with(this)
            .permission(PermissionLists.getCameraPermission())
            .permission(PermissionLists.getWriteExternalStoragePermission())
            .permission(PermissionLists.getReadPhoneStatePermission())
            .request(object : OnPermissionCallback {
                override fun onResult(
                    grantedList: List<IPermission?>,
                    deniedList: List<IPermission?>
                ) {
                    // A denial of any of the three permissions stops the flow. The toast pointing
                    // to settings appears only when a denied permission can no longer be
                    // requested; an ordinary denial ends silently.
                    if (deniedList.isNotEmpty()) {
                        if (XXPermissions.isDoNotAskAgainPermissions(
                                this@SignContractActivity,
                                deniedList
                            )
                        ) {
                            ToastUtils.showShort(
                                "缺少必要权限，请去设置页面打开相应权限"
                            )
                        }
                        return
                    } else {
                        // Reached only when every requested permission was granted, so the web
                        // page opens with camera, storage and phone-state access.
                        startActivity(Intent(
                            this@SignContractActivity,
                            X5WebViewActivity::class.java
                        ).apply {
                            putExtra("web_view_url", url)
                            putExtra("web_page_direct_go", false)
                        })
                    }

                }
            })
    }

    /**
     * @desc 校验签署记录，无记录时先确认签署人姓名再获取合同链接
     */
    private fun checkSign() {
        DialogSignRequest().requestAsync(
            DialogSignRequest.Param(mOrderNo),
            object : CallBackWithWD<DialogSignResponse>(
                WaitingDialog(this@SignContractActivity)
            ) {
                override fun onSuccess(response: DialogSignResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)
                    response?.run {
                        data?.run {
                            // A haveRecord value of 0 opens an input dialog prefilled with the
                            // server's username, and the submitted text becomes the content for
                            // getContractLink. Any other value requests the link with null
                            // content.
                            when (haveRecord) {
                                0 -> {
                                    InputCommonDialog.Builder(this@SignContractActivity)
                                        .setInputMessage(this.username)
                                        .setNegativeButton("取消")
                                        .setPositiveButton("提交")
                                        .setPositiveButtonClickListener {
                                            getContractLink(it)
                                        }
                                        .create().show()
                                }

                                else -> {
                                    getContractLink(null)
                                }
                            }
                        }
                    }
                }

                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    response: DialogSignResponse?
                ) {
                    super.onBusinessException(exception, response)
                    // Both listed codes show a one-button dialog titled with the server message,
                    // and its enter handler does nothing more. Any other business code shows the
                    // message as a short toast.
                    when (response?.code) {
                        "GOODS_BN_ERROR_NO_AUTH" -> {
                            XDialog(this@SignContractActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("确定")
                                .setCancelText("")
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {}
                                }).build()
                        }
                        "GOODS_BN_SUBMIT_ERROR_EXPIRED" -> {
                            XDialog(this@SignContractActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("确定")
                                .setCancelText("")
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {}
                                }).build()
                        }
                        else -> {
                            ToastUtils.showShort(response?.message)
                        }

                    }
                }
            }
        )
    }

    /**
     * 透明度动画实体
     */
    fun getAlphaAnimationIn(view: View?): ObjectAnimator? {
        if (view == null) {
            return null
        }
        // Fades the view from fully opaque to transparent in 800 ms and restarts without end,
        // which makes the icon blink. The animator is only built here; setImUnReadNumber starts
        // it.
        val animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.repeatMode = ObjectAnimator.RESTART
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 800
        return animator
    }

    fun setImUnReadNumber(hasPoint: Boolean) {
        // When there are unread messages, the values are reset to 1 to 0 before start. Otherwise
        // the animator is cancelled and alpha is forced back to 1, because cancelling mid-fade
        // would leave the icon partly transparent.
        if (hasPoint) {
            iconTabCustomerAnimation?.run {
                this.setFloatValues(1.0f, 0.0f)
                this.start()
            }
        } else {
            iconTabCustomerAnimation?.run {
                this.cancel()
                findViewById<TextView>(R.id.iconImTv).alpha = 1.0f
            }
        }
    }


    override fun onDestroy() {
        // Cancelled before super.onDestroy so the infinite animator stops running against a view
        // that is being torn down.
        iconTabCustomerAnimation?.cancel()
        super.onDestroy()
    }

    override fun clickEvent(view: View) {

    }
}
