/*
 * Shows a bottom-sheet form that collects the product, phone number and company name before a
 * visitor's chat starts, then saves them and posts them into the chat. With a sku,
 * ImSkuDetailRequest and then CustomMessageReqHelper.requestProductInfo fill a product card; an
 * empty detail result, an empty product-info result or a failed product-info call switches to a
 * manual product-name field instead. The start button is gated by checkFieldValid. A successful
 * save sends the chat messages through C2CChatManagerKit and deletes the "visitor_enquiry_flag"
 * preference. The visibility of chat_visitor_product_name decides which input counts as the
 * product name, for both validation and submission.
 */
package com.cynolia.android.tencent.qcloud.tim.demo.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.bumptech.glide.Glide
import com.solledex.util.SP
import com.solledex.widget.button.TextButton
import com.cynolia.common.view.InputView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.CustomMessageReqHelper
import com.cynolia.android.R
import com.cynolia.android.net.request.ImSaveVisitorSkuDetailRequest
import com.cynolia.android.net.request.ImSkuDetailRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.ImSkuDetailResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.util.im.ImUtil

import java.text.MessageFormat
import java.util.regex.Pattern

/**
 * 访客信息收集弹框
 * 分两块：带上商品--不带商品（需要用户手动输入商品名称）
 *
 * **/
class VisitorDialog(private val skuNo: String? = null, private var fromSource: Int? = null) : AppCompatDialogFragment() {
    /**
     * Style for the dialog window; size and gravity are set again in onActivityCreated.
     */
    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window content view is passed only as the source of layout params; attachToRoot is
        // false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(
            R.layout.dialog_chat_visitor,
            dialog?.window?.findViewById(Window.ID_ANDROID_CONTENT),
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // Pans the window instead of resizing it when the keyboard opens, so the
                // bottom-anchored form moves up as a whole.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            }
            // Taps outside and the default back handling can no longer dismiss the form, so
            // closing goes through the key listener or the cancel button.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            val window1 = dialog.window
            if (window1 != null) {
                // Full width, height wrapping the content, anchored to the bottom edge.
                window1.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window1.setGravity(Gravity.BOTTOM)
            }
            //返回键关闭弹框并结束页面
            dialog.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    // Reacts only to ACTION_UP, so one press runs this once. Like the cancel
                    // button, it clears the stored "visitor_imUser" entry before finishing the
                    // host activity.
                    dialog.dismiss()
                    SP.deleteKey("visitor_imUser")
                    activity?.finish()
                    // Consumes the key so no default back handling follows.
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a sku, the card area is shown with a progress indicator while the product section
        // stays hidden until the detail request answers. Without a sku, only the manual name field
        // is shown.
        if (!StringUtils.isEmpty(skuNo)) {
            requireView().findViewById<LinearLayout>(R.id.chat_visitor_skuContent)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.chat_visitor_product_name)?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.progress)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.product_content)?.visibility = View.GONE

            ImSkuDetailRequest().requestAsync(
                ImSkuDetailRequest.Param(
                    ImUtil.getImUser()?.imUserId,
                    1,
                    skuNo!!
                ), object : BaseCallback<ImSkuDetailResponse>() {
                    override fun onSuccess(response: ImSkuDetailResponse?, userCore: UserCore?) {
                        // Both the detail request and requestProductInfo must succeed before the
                        // card is shown. Any empty or failed result switches to the manual
                        // product-name input instead. A dialog already closed shows nothing.
                        if (this@VisitorDialog.view == null) return
                        if (response != null && response.success!! && response.data != null && !StringUtils.isEmpty(response.data?.skuName)) {
                            CustomMessageReqHelper.requestProductInfo
                                ?.invoke(skuNo, { result ->
                                    if (this@VisitorDialog.view == null) return@invoke
                                    requireView().findViewById<FrameLayout>(R.id.progress)?.visibility = View.GONE
                                    // The result counts as no product only when skuName, skuNo and
                                    // pic are all empty. For example, skuName "" with skuNo "V1"
                                    // still shows the card.
                                    if (TextUtils.isEmpty(result.skuName) && TextUtils.isEmpty(result.skuNo) && TextUtils.isEmpty(result.pic)) {
                                        requireView().findViewById<LinearLayout>(R.id.chat_visitor_skuContent)?.visibility = View.GONE
                                        requireView().findViewById<LinearLayout>(R.id.chat_visitor_product_name)?.visibility = View.VISIBLE
                                    } else {
                                        requireView().findViewById<LinearLayout>(R.id.chat_visitor_skuContent)?.visibility = View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.chat_visitor_product_name)?.visibility = View.GONE
                                        requireView().findViewById<TextView>(R.id.tv_product_name)?.text = result.skuName
                                        // The order line is a string resource formatted with the
                                        // returned skuNo.
                                        requireView().findViewById<TextView>(R.id.tv_order_id)?.text = getString(R.string.chat_visitor_order_id, result.skuNo)
                                        requireView().findViewById<ImageView>(R.id.iv_img)?.let {
                                            // The image loads through Glide tied to the host
                                            // activity and is skipped when the fragment has none.
                                            activity?.let{
                                                at->
                                                Glide.with(at).load(result.pic).into(it)
                                            }
                                        }
                                        // For example, specName "Color" and specValue "Red" give
                                        // "Color：Red", joined by a full-width colon.
                                        requireView().findViewById<TextView>(R.id.tv_model_name)?.text = "" + result.specName + "：" + result.specValue
                                    }
                                }, {
                                    // The failure callback also falls back to manual entry and
                                    // hides the progress indicator.
                                    if (this@VisitorDialog.view == null) return@invoke
                                    requireView().findViewById<LinearLayout>(R.id.chat_visitor_skuContent)?.visibility = View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.chat_visitor_product_name)?.visibility = View.VISIBLE
                                    requireView().findViewById<FrameLayout>(R.id.progress)?.visibility = View.GONE
                                })

                        } else {
                            requireView().findViewById<LinearLayout>(R.id.chat_visitor_skuContent)?.visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.chat_visitor_product_name)?.visibility = View.VISIBLE
                            requireView().findViewById<FrameLayout>(R.id.progress)?.visibility = View.GONE
                        }
                        // Runs after any detail response, in either branch, and before
                        // requestProductInfo has answered.
                        requireView().findViewById<LinearLayout>(R.id.product_content)?.visibility = View.VISIBLE
                    }
                })
        } else {
            requireView().findViewById<LinearLayout>(R.id.chat_visitor_skuContent)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.chat_visitor_product_name)?.visibility = View.VISIBLE
        }

        // Closes the form the same way the back key does: dismiss, clear "visitor_imUser", finish
        // the host activity.
        requireView().findViewById<TextView>(R.id.chat_visitor_cancel)?.setOnClickListener {
            dismiss()
            SP.deleteKey("visitor_imUser")
            activity?.finish()
        }

        requireView().findViewById<TextButton>(R.id.chat_visitor_start)?.setOnClickListener {
            if (checkFieldValid()) {
                var productName = ""
                // The field that is visible supplies the product name: the typed text, or the name
                // already shown on the card.
                if (requireView().findViewById<LinearLayout>(R.id.chat_visitor_product_name)?.visibility == View.VISIBLE) {
                    productName = requireView().findViewById<InputView>(R.id.et_product_name)?.inputText.toString()
                } else {
                    productName = requireView().findViewById<TextView>(R.id.tv_product_name)?.text.toString()
                }
                // Sources 4 and 3 are both sent as 2, and other values are sent unchanged. The
                // field itself is reassigned, so later taps also send 2.
                when (fromSource) {
                    4 -> {
                        fromSource = 2
                    }
                    3 -> {
                        fromSource = 2
                    }
                }
                val mImUser = ImUtil.getImUser()
                val mobile = requireView().findViewById<InputView>(R.id.et_phone)?.inputText.toString()
                val companyName = requireView().findViewById<InputView>(R.id.et_company)?.inputText.toString()
                // The page origin and track data are read from ChatActivity's members at the
                // moment of the tap.
                ImSaveVisitorSkuDetailRequest(ChatActivity.mPageFrom).requestAsync(
                    ImSaveVisitorSkuDetailRequest.Param(
                        imUserId = mImUser?.imUserId,
                        skuNo = skuNo,
                        skuName = productName,
                        mobile = mobile,
                        companyName = companyName,
                        enquirySource = fromSource,
                        msgTrackData = ChatActivity.mTrackData
                    ),
                    object : BaseCallback<BaseResponse>() {
                        override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                            // The dialog may be gone already (closed, or its page finished); the messages still go.
                            if (isAdded) dismiss()
                            val msgAll: String
                            // With no sku only the summary message is sent. With a sku, a message
                            // holding the bare sku is sent first and the product text becomes
                            // "[sku]name".
                            if (StringUtils.isEmpty(skuNo)) {
                                msgAll = productName
                            } else {
                                msgAll = "[${skuNo}]${productName}"
                                //建立商品卡片
                                C2CChatManagerKit.getInstance().sendMessage(MessageInfoUtil.buildTextMessage(skuNo).also {
                                    // Marks the sku message with isSelf before it is sent.
                                    it.isSelf = true
                                }, false, null)
                            }
                            // For example: "咨询商品：[V123]Pump；手机号码：13812345678；企业名称：Acme". Phone and
                            // company are those sent with the save.
                            var curPageMsgIm = MessageFormat.format("咨询商品：{0}；手机号码：{1}；企业名称：{2}", msgAll, mobile, companyName)
                            C2CChatManagerKit.getInstance().sendMessage(MessageInfoUtil.buildTextMessage(curPageMsgIm), false, null)
                            // The enquiry flag is cleared only once the save has succeeded.
                            SP.deleteKey("visitor_enquiry_flag")
                        }

                        // Delegates to the base handling only. The dialog stays open, so the
                        // visitor can tap start again.
                        override fun onException(exception: BaseCallback.Exception, content: Any?) {
                            super.onException(exception, content)
                        }

                        // Business errors are handled the same way and leave the form in place.
                        override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                            super.onBusinessException(exception, response)
                        }

                    })
            }
        }
    }

    /**
     * Checks run in a fixed order: product name (only when manual entry is visible), then empty
     * phone, then empty company, then phone format. The first failure shows its toast and stops
     * the rest.
     */
    private fun checkFieldValid(): Boolean {
        if (requireView().findViewById<LinearLayout>(R.id.chat_visitor_product_name)?.visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(requireView().findViewById<InputView>(R.id.et_product_name)?.inputText.toString())) {
                ToastUtils.showShort("请输入您想找的商品名称")
                return false
            }
        }
        if (TextUtils.isEmpty(requireView().findViewById<InputView>(R.id.et_phone)?.inputText.toString())) {
            ToastUtils.showShort("请输入手机号码")
            return false
        }
        if (TextUtils.isEmpty(requireView().findViewById<InputView>(R.id.et_company)?.inputText.toString())) {
            ToastUtils.showShort("请输入您的单位名称")
            return false
        }
        if (!isMobileValid(requireView().findViewById<InputView>(R.id.et_phone)?.inputText.toString())) {
            ToastUtils.showShort("手机号码格式不正确")
            return false
        }
        return true
    }

    /**
     * 校验手机号码格式
     */
    private fun isMobileValid(moblie: String?): Boolean {
        // Pattern.matches must match the whole string: a 1, one digit from the set 3 to 9, then
        // nine more digits. For example, "13812345678" passes, while "12812345678" fails on its
        // second digit and a 10-digit number fails on length.
        val pattern = "^[1][3,4,5,6,7,8,9][0-9]{9}$"
        // A null number counts as invalid.
        return if (moblie != null) Pattern.matches(pattern, moblie) else false
    }
}
