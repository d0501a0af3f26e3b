/*
 * Drives a form that either asks for a quote on a known product (inquiry mode) or asks for help
 * finding one (find-goods mode). doLogic reads the Param from the intent and derives isInquiry
 * from its userType, then styles and fills the screen for that mode, prefilling phone and company
 * for logged-in users. On submit, checkForm validates the fields and writes them into that same
 * Param, which InquiryRequest then posts. In inquiry mode with queryPlace 2, getGoodsBySku fetches
 * spec data and updateType redraws the spec line.
 */
package com.cynolia.android.ui.inquiry

import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.toast.XToast
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.GetGoodsBySkuRequest
import com.cynolia.android.net.request.InquiryRequest
import com.cynolia.android.net.request.InquiryRequest.Param
import com.cynolia.android.net.request.LinkflowQuoteRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.GetGoodsBySkuResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.view.SelectLayout
import org.jetbrains.anko.backgroundColorResource

/**
 * 询价与购买
 * @description: 取价页面
 */
class InquiryActivity : BaseActivity() {

    override fun loadView() {
        setContentView(R.layout.activity_inquiry2)
    }

    /**
     * Set once in doLogic from param.userType; every mode-dependent view choice and the goods-name
     * check read it.
     */
    private var isInquiry = false
    /**
     * Read from the intent in doLogic and filled in place by checkForm before submission; it is
     * null when the extra is absent or is not a Param.
     */
    private var param: Param? = null
    /**
     * Read once when the activity is created: a non-empty stored token counts as logged in, which
     * enables the phone and company prefill.
     */
    private var isLogin = SP.getString("flutter.token").isNotEmpty()
    /**
     * Phone chosen by checkForm, either the typed number or the stored login phone.
     */
    private var inputPhone: String = ""

    override fun initId() {
        super.initId()

        // Sizes the spacer view to the status bar height; its color is set per mode in
        // showDiffColorByIsInquiry.
        findViewById<View>(R.id.inquiryStatusBarHeightV)?.layoutParams?.apply {
            height = BarUtils.getStatusBarHeight()
        }
    }

    override fun initListener() {
        findViewById<EditText>(R.id.activity_inquiry_phone)?.apply {
            // The tag holds the masked login phone set in doLogic. Focusing a field that still
            // shows it clears the field for typing, and any other focus change on an empty field
            // of a logged-in user puts the masked value back.
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus && text.toString() == this.tag) {
                    setText("")
                } else if (text.isEmpty() && isLogin) {
                    setText(tag as? CharSequence)
                }
            }
        }

        // Debounced so that rapid taps do not submit the form twice.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.activity_inquiry_submit)) {

            // 检查必填参数
            if (!checkForm()) {
                return@applySingleDebouncing
            }

            // 找货模式下填充商品名称
            if (!isInquiry) {
                // In inquiry mode skuName keeps the value from the intent; only find-goods mode
                // takes it from the editable field.
                param?.run {
                    skuName = findViewById<EditText>(R.id.activity_inquiry_goods_name_et)?.text?.toString()?.trim() ?: ""
                }
            }
            // 提交询价
            InquiryRequest(intent?.getStringExtra(INQUIRY_PAGE_FROM)
            ).requestAsync(param, object : BaseCallback<BaseResponse>() {
                // Only success is handled here; the 1.5 second delay keeps the toast visible
                // before finish.
                override fun onSuccess(response: BaseResponse?, user: UserCore?) {
                    XToast(this@InquiryActivity).setView(R.layout.toast_hint)
                        .setImageDrawable(R.drawable.svg_success).setText("提交成功").show()
                    Handler().postDelayed({
                        finish()
                    }, 1500)
                }
            })

        }
    }

    /**
     * Checks run in screen order and stop at the first failure with a toast. param is filled only
     * after all of them pass, so a rejected form leaves it unchanged.
     */
    private fun checkForm(): Boolean {
        // 仅找货模式下检查商品名称
        findViewById<EditText>(R.id.activity_inquiry_goods_name_et)?.let {
            // The goods name is required only in find-goods mode, where its field is shown.
            if (!isInquiry && it.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入您想找的商品名称")
                return false
            }
        }

        // 检查咨询内容
        findViewById<SelectLayout>(R.id.activity_inquiry_sl)?.let {
            if (it.selectedChildren.isEmpty()) {
                ToastUtils.showShort("请选择咨询内容")
                return false
            }
        }

        // 检查手机号码
        inputPhone = ""
        // inputPhone is cleared first so that a failed attempt cannot reuse an earlier number.
        // Text containing '*' is taken as the masked prefill and replaced by the stored login
        // phone; any other text must pass StringUtil.isMobile.
        findViewById<EditText>(R.id.activity_inquiry_phone)?.apply {
            if (text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入手机号码")
                return false
            } else if (text.contains("*")) {
                inputPhone = SP.getString("flutter.loginPhone")
            } else if (StringUtil.isMobile(text.toString())) {
                inputPhone = text.toString()
            } else {
                ToastUtils.showShort("手机号码格式不正确")
                return false
            }
        }

        // 检查单位名称
        findViewById<EditText>(R.id.activity_inquiry_company_name)?.let {
            if (it.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入您的单位名称")
                return false
            }
        }

        // 填充参数
        param?.let {
            it.fromType = 2
            // Maps each selected label to its code plus a comma, then drops the last comma. For
            // example, selecting 价格 and 货期 gives "2,3," and then "2,3". Codes follow the order in
            // which selectedChildren returns the views, and unknown labels add nothing.
            it.contentType = findViewById<SelectLayout>(R.id.activity_inquiry_sl)?.selectedChildren?.run {
                val str = StringBuilder()
                forEach { view ->
                    (view as? TextView)?.text?.let { text ->
                        str.append(
                            when (text) {
                                "商品资料" -> "1,"
                                "价格" -> "2,"
                                "货期" -> "3,"
                                "安调" -> "4,"
                                "其他" -> "5,"
                                else -> ""
                            }
                        )
                    }

                }
                str.dropLast(1).toString()
            } ?: ""
            it.companyName = findViewById<EditText>(R.id.activity_inquiry_company_name)?.text.toString()
            // mobile receives the phone resolved above, not the masked text shown in the field.
            it.mobile = inputPhone
        }

        return true
    }


    /**
     * 通过商品编号请求商品详情数据
     */
    private fun getGoodsBySku() {
        // Runs with a waiting dialog; on success it copies the spec name and value into param and
        // redraws the spec line.
        GetGoodsBySkuRequest().requestAsync(GetGoodsBySkuRequest.Param(param?.skuNo), object : CallBackWithWD<GetGoodsBySkuResponse>(WaitingDialog(this)) {

            override fun onSuccess(response: GetGoodsBySkuResponse?, user: UserCore?) {
                super.onSuccess(response, user)

                response?.data?.let {
                    param?.skuSpecName = it.skuInfo?.modelSpecShowChineseName
                    param?.skuSpec = it.skuInfo?.modelSpecShow

                    updateType()
                }
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: GetGoodsBySkuResponse?) {
                super.onBusinessException(exception, response)
            }
        })
    }

    private fun updateType() {
        findViewById<LinearLayout>(R.id.activity_inquiry_container_goods_info)?.let {
            it.findViewById<TextView>(R.id.activity_inquiry_goods_specification)?.run {
                // Falls back to 规格 when there is no spec name; for example, a null name with spec
                // 10A shows 规格：10A.
                text = StringBuilder(param?.skuSpecName ?: "规格").apply {
                    append("：")
                    append(param?.skuSpec)
                }
            }
        }
    }


    /**
     * Picks the mode-specific tip strings and background image, and ff9900 or 0099ff resources for
     * the button and status bar; it must run after isInquiry is set.
     */
    private fun showDiffColorByIsInquiry() {

        // 顶部提示文字
        findViewById<TextView>(R.id.tipOneTv)?.apply {
            setText(if (isInquiry) R.string.getPrice else R.string.findGoodsForU)
        }
        findViewById<TextView>(R.id.tipTwoTv)?.apply {
            setText(if (isInquiry) R.string.fillAskPriceInfo else R.string.tellUsWhichGoodsUWant)
        }

        // 背景图
        findViewById<ImageView>(R.id.inquiryBgIv)?.apply {
            setImageResource(if (isInquiry) R.mipmap.inquiry_find_bg else R.mipmap.inquiry_get_bg)
        }


        // 提交按钮
        findViewById<TextView>(R.id.activity_inquiry_submit)?.apply {
            setBackgroundResource(if (isInquiry) R.drawable.bg_ff9900_solid_6_radius else R.drawable.bg_0099ff_solid_6_radius)
        }

        // 状态栏背景颜色
        findViewById<View>(R.id.inquiryStatusBarHeightV)?.let {
            it.backgroundColorResource = if (isInquiry) R.color.color_ff9900 else R.color.color_0099ff
        }

    }

    /**
     * param and isInquiry must be set before anything else here, because every later view choice
     * depends on them.
     */
    override fun doLogic() {
        //  判断是否询价 由intent决定的.
        intent?.let {
            param = it.getParcelableExtra<Parcelable>(Param::class.java.name) as? Param
            // Only userType 1 selects inquiry mode; a missing param falls back to find-goods mode.
            isInquiry = param?.userType == 1
            if (isInquiry){
                if (param?.queryPlace == 2){
                    // Spec data is fetched only in inquiry mode with queryPlace 2; otherwise the
                    // spec line shows the intent values.
                    getGoodsBySku()
                }
            }
        }
        // linkFlow上报
        LinkflowQuoteRequest(intent?.getStringExtra(INQUIRY_PAGE_FROM)
        ).requestAsync(LinkflowQuoteRequest.Param(param?.skuNo), object : BaseCallback<BaseResponse>() {
            // The report's result is ignored.
            override fun onSuccess(response: BaseResponse?, user: UserCore?) {
            }
        })
        // 根据类型不同展示不同颜色样式
        showDiffColorByIsInquiry()

        findViewById<TextView>(R.id.backTv)?.setOnClickListener {
            finish()
        }


        // 顶部文字描述
        findViewById<TextView>(R.id.base_title_bar_name)?.let {
            it.text = Editable.Factory.getInstance().newEditable(if (isInquiry) "获取报价" else "为您找货")
        }
        findViewById<TextView>(R.id.activity_inquiry_tip)?.let {
            it.text = if (isInquiry) "填写您的询价信息，我们将尽快给您答复。" else "告诉我们您想要找什么商品，我们将尽快给您答复。"
        }

        // 商品信息
        findViewById<LinearLayout>(R.id.activity_inquiry_container_goods_info)?.let {
            it.visibility = if (isInquiry) View.VISIBLE else View.GONE
            if (it.visibility == View.VISIBLE) {
                Glide.with(it).load(param?.skuImgUrl).into(it.findViewById<ImageView>(R.id.activity_inquiry_goods_img))
                it.findViewById<TextView>(R.id.activity_inquiry_goods_name)?.run {
                    text = param?.skuName
                }
                it.findViewById<TextView>(R.id.activity_inquiry_goods_order_number)?.run {
                    text = StringBuilder("订货号：").apply {
                        append(param?.skuNo)
                    }
                }
                it.findViewById<TextView>(R.id.activity_inquiry_goods_specification)?.run {
                    text = StringBuilder(param?.skuSpecName ?: "规格").apply {
                        append("：")
                        append(param?.skuSpec)
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.activity_inquiry_container_goods_info_et)?.let {
            it.visibility = if (!isInquiry) View.VISIBLE else View.GONE
            if (it.visibility == View.VISIBLE) {
                it.findViewById<EditText>(R.id.activity_inquiry_goods_name_et)?.run {
                    // Find-goods mode prefills the name field from the intent, or leaves it empty.
                    setText(Editable.Factory.getInstance().newEditable(param?.skuName ?: ""))
                }
            }
        }

        // 咨询内容
        findViewById<SelectLayout>(R.id.activity_inquiry_sl)?.let {
            // 价格 is index 0, so inquiry mode preselects the price topic, which checkForm encodes
            // as 2.
            it.resetChildren(R.layout.item_inquiry_sl, arrayListOf("价格", "商品资料", "货期", "安调", "其他"))
            if (isInquiry) {
                it.selectChildOfIndex(0)
            }
        }

        // 手机号码、单位名称回显信息
        if (isLogin) {
            // The masked phone is also stored as the field's tag, which the focus listener
            // compares against; checkForm submits the stored login phone for any text containing
            // '*'.
            findViewById<EditText>(R.id.activity_inquiry_phone)?.apply {
                setText(Editable.Factory.getInstance().newEditable(StringUtil.phoneHideCenter(SP.getString("flutter.loginPhone"))))
                tag = text.toString()
            }
            findViewById<EditText>(R.id.activity_inquiry_company_name)?.apply {
                // When a stored company name exists, checkForm passes this field without typing.
                setText(Editable.Factory.getInstance().newEditable(SP.getString("flutter.loginCompany")))
            }
        }
    }

    override fun clickEvent(v: View) {
    }

}
