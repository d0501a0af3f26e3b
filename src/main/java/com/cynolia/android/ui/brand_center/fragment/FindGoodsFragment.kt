/*
 * Shows an inquiry form for finding goods and submits it as an InquiryRequest. doLogic pre-fills
 * the goods name from the host activity's "search_keywords" extra and, for a logged-in user, a
 * masked phone and the company name. initListener wires the phone field's focus handling and a
 * debounced submit button. On submit, checkForm validates the fields in order and copies them into
 * the shared param object, which the request then sends, and a toast confirms success if the view
 * still exists.
 */
package com.cynolia.android.ui.brand_center.fragment

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.toast.XToast
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.net.request.InquiryRequest
import com.cynolia.android.net.request.LinkflowQuoteRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.view.SelectLayout

class FindGoodsFragment : BaseFragment() {
    /**
     * Request body that checkForm and the submit handler fill in place. The same object is reused
     * across submissions.
     */
    private var param: InquiryRequest.Param = InquiryRequest.Param()
    /**
     * Logged in means a non-empty stored "flutter.token". This is read once when the fragment is
     * constructed, so it does not follow later login changes.
     */
    private var isLogin = SP.getString("flutter.token").isNotEmpty()
    /**
     * Phone number that checkForm resolves and copies into param.mobile.
     */
    private var inputPhone = ""
    override fun getRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_inquiry2, container, false)
    }

    override fun initId(view: View?) {
        super.initId(view)
        // Sizes the spacer view to the status bar height so the title bar sits below the status
        // bar.
        requireView().findViewById<View>(R.id.inquiryStatusBarHeightV)?.layoutParams?.height = BarUtils.getStatusBarHeight()
    }

    override fun initListener() {
        val activityInquiryPhone = requireView().findViewById<EditText>(R.id.activity_inquiry_phone)
        // The tag holds the masked phone set in doLogic. Focusing while the field still shows it
        // clears the field for typing, and leaving the field empty restores the masked number for
        // a logged-in user.
        activityInquiryPhone?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && activityInquiryPhone.text.toString() == activityInquiryPhone.tag) {
                activityInquiryPhone.setText("")
            } else {
                if (activityInquiryPhone.text.isEmpty() && isLogin) {
                    activityInquiryPhone.setText(activityInquiryPhone.tag as? CharSequence)
                }
            }
        }
        // Debounced so quick repeated taps send one request.
        ClickUtils.applySingleDebouncing(requireView().findViewById<TextView>(R.id.activity_inquiry_submit)) {
            if (checkForm()) {
                param.queryPlace = 5
                param.userType = 4
                InquiryRequest("BrandRoomActivity").requestAsync(
                    param,
                    object : BaseCallback<BaseResponse>() {
                        override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                            // The response can arrive after the view is destroyed, and returning
                            // then avoids calling requireContext on a fragment without a view.
                            if (this@FindGoodsFragment.view == null) return
                            XToast(requireContext())
                                .setView(R.layout.toast_hint)
                                .setImageDrawable(R.drawable.svg_success)
                                .setText("提交成功")
                                .show()
                        }
                    }
                )
            }
        }
    }

    /**
     * Checks goods name, selected content, phone and company name in that order, showing a toast
     * and returning false at the first failure; a check is skipped when its view is absent.
     * skuName is written before the later checks, so a failed call can still change it.
     */
    private fun checkForm(): Boolean {
        val activityInquiryGoodsNameEt = requireView().findViewById<EditText>(R.id.activity_inquiry_goods_name_et)
        if (activityInquiryGoodsNameEt != null && activityInquiryGoodsNameEt.text.isNullOrEmpty()) {
            ToastUtils.showShort("请输入您想找的商品名称")
            return false
        }
        param.skuName = requireView().findViewById<EditText>(R.id.activity_inquiry_goods_name_et)?.text.toString()

        val activityInquirySl = requireView().findViewById<SelectLayout>(R.id.activity_inquiry_sl)
        if (activityInquirySl != null && activityInquirySl.selectedChildren.isEmpty()) {
            ToastUtils.showShort("请选择咨询内容")
            return false
        }
        // Reset on each call so a phone from an earlier attempt is not reused.
        inputPhone = ""
        val activityInquiryPhone = requireView().findViewById<EditText>(R.id.activity_inquiry_phone)
        if (activityInquiryPhone != null) {
            if (activityInquiryPhone.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入手机号码")
                return false
            } else if (activityInquiryPhone.text.contains("*")) {
                inputPhone = SP.getString("flutter.loginPhone")
            } else {
                if (StringUtil.isMobile(activityInquiryPhone.text.toString())) {
                    inputPhone = activityInquiryPhone.text.toString()
                } else {
                    ToastUtils.showShort("手机号码格式不正确")
                    return false
                }
            }
        }


        val activityInquiryCompanyName = requireView().findViewById<EditText>(R.id.activity_inquiry_company_name)
        if (activityInquiryCompanyName != null && activityInquiryCompanyName.text.isNullOrEmpty()) {
            ToastUtils.showShort("请输入您的单位名称")
            return false
        }

        param.fromType = 2
        // Labels map to codes joined by commas. For example, selecting "价格" and "货期" gives "2,3,",
        // which dropLast trims to "2,3". Order follows selectedChildren, and unknown labels add
        // nothing.
        val contentTypeBuild = StringBuilder()
        requireView().findViewById<SelectLayout>(R.id.activity_inquiry_sl)?.selectedChildren?.forEach { sl ->
            when ((sl as? TextView)?.text) {
                "商品资料" -> contentTypeBuild.append("1,")
                "价格" -> contentTypeBuild.append("2,")
                "货期" -> contentTypeBuild.append("3,")
                "安调" -> contentTypeBuild.append("4,")
                "其他" -> contentTypeBuild.append("5,")
                else -> {
                    contentTypeBuild.append("")
                }
            }
        }
        param.contentType = contentTypeBuild.dropLast(1).toString()
        param.companyName = requireView().findViewById<EditText>(R.id.activity_inquiry_company_name)?.text.toString()
        param.mobile = inputPhone
        return true
    }

    override fun doLogic() {
        val builder = requireActivity().intent
        val goodsName = builder.getStringExtra("search_keywords")
        // Pre-fills the goods name from the hosting activity's "search_keywords" extra, the same
        // keyword BrandRoomActivity reads.
        requireView().findViewById<EditText>(R.id.activity_inquiry_goods_name_et).text = Editable.Factory.getInstance().newEditable(goodsName)
        LinkflowQuoteRequest("BrandRoomActivity")
            .requestAsync(
                LinkflowQuoteRequest.Param(
                    param.skuNo,
                ),
                object : BaseCallback<BaseResponse>() {
                    override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                    }
                }
            )
        requireView().findViewById<TextView>(R.id.backTv)?.setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.base_title_bar_name)?.text = Editable.Factory.getInstance().newEditable("为您找货")
        requireView().findViewById<LinearLayout>(R.id.activity_inquiry_container_goods_info)?.visibility = View.GONE
        // These option labels must match the strings checkForm maps to content type codes, or the
        // selection adds nothing to contentType.
        requireView().findViewById<SelectLayout>(R.id.activity_inquiry_sl)?.resetChildren(R.layout.item_inquiry_sl, arrayListOf("价格", "商品资料", "货期", "安调", "其他"))

        if (isLogin) {
            // tag 保存脱敏后的手机号，获取焦点时据此清空输入框
            val activityInquiryPhone = requireView().findViewById<EditText>(R.id.activity_inquiry_phone)
            activityInquiryPhone?.text = Editable.Factory.getInstance().newEditable(StringUtil.phoneHideCenter(SP.getString("flutter.loginPhone")))
            activityInquiryPhone?.tag = activityInquiryPhone?.text.toString()

            // Also pre-fills the stored company name, so a logged-in user can pass the company
            // check without typing.
            requireView().findViewById<EditText>(R.id.activity_inquiry_company_name)?.text = Editable.Factory.getInstance().newEditable(SP.getString("flutter.loginCompany"))
        }
    }
}
