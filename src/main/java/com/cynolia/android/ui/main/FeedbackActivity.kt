/*
 * Lets the user pick a feedback category, write a suggestion and optionally give a phone number,
 * then submits them with FeedbackRequest. doLogic fills the selection layout with seven category
 * labels. On submit, clickEvent checks that a category is chosen, maps it to a type code, requires
 * the suggestion text and validates the phone. On success a toast is shown and the screen finishes
 * 1.5 seconds later. The back item finishes at once, and the online item opens the dialer with a
 * fixed number.
 */
package com.cynolia.android.ui.main

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cynolia.common.util.StringUtil
import com.solledex.widget.toast.XToast
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.FeedbackRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {
    override fun loadView() {
        setContentView(R.layout.activity_feedback)
    }

    override fun initId() {
        // Sizes a spacer view to the status bar height so the content starts below the bar.
        inquiryStatusBarHeightV?.layoutParams?.height = BarUtils.getStatusBarHeight()
    }

    override fun initListener() {
        submitButton.setOnClickListener(this)
        backTv.setOnClickListener(this)
        feedOnlineTv.setOnClickListener(this)
    }

    override fun doLogic() {
        // These labels must match the strings in the type mapping in clickEvent exactly; a label
        // not listed there maps to an empty type.
        activity_inquiry_sl?.resetChildren(R.layout.item_inquiry_sl,
            arrayListOf("产品选型", "采购流程", "促销活动", "网站功能", "售后服务", "我要投诉", "其他方面")
        )
    }

    override fun clickEvent(v: View) {
        when (v.id) {
            R.id.submitButton -> {
                if (activity_inquiry_sl?.selectedChildren?.isEmpty() == true) {
                    ToastUtils.showShort("请选择建议类型")
                    return
                }

                // maps the selected category label to its request type code; the last selected one wins
                var type = ""
                activity_inquiry_sl?.selectedChildren?.forEach {
                    // A child that is not a TextView gives null text and so the empty code. Codes
                    // do not follow label order: the sixth label maps to "7" and the seventh to
                    // "6".
                    type = when ((it as? TextView)?.text) {
                        "产品选型" -> {
                            "1"
                        }
                        "采购流程" -> {
                            "2"
                        }
                        "促销活动" -> {
                            "3"
                        }
                        "网站功能" -> {
                            "4"
                        }
                        "售后服务" -> {
                            "5"
                        }
                        "我要投诉" -> {
                            "7"
                        }
                        "其他方面" -> {
                            "6"
                        }
                        else -> {
                            ""
                        }
                    }
                }

                val suggest = suggestEt.text.toString()
                if (TextUtils.isEmpty(suggest)) {
                    ToastUtils.showShort("请输入您的建议")
                    return
                }


                val phone = phoneEt.text.toString()
                // Types "5" and "7", the sixth and seventh labels' neighbours in the mapping
                // above, require a valid phone number. For all other types the phone is optional,
                // but if one is given it must still pass StringUtil.isMobile.
                if ("5" == type
                    || "7" == type
                ) {
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showShort("请输入手机号码")
                        return
                    } else if (!StringUtil.isMobile(phone.toString())) {
                        ToastUtils.showShort("手机号码格式不正确")
                        return
                    }
                } else if (!TextUtils.isEmpty(phone) && !StringUtil.isMobile(phone.toString())) {
                    ToastUtils.showShort("手机号码格式不正确")
                    return
                }

                val questionList = activity_inquiry_sl.selectedChildren
                // Sends the phone as typed, which may be empty for the optional types. Only
                // onSuccess is overridden here, so failures are left to BaseCallback.
                FeedbackRequest().requestAsync(FeedbackRequest.Param(type, suggest, phone),
                    object : BaseCallback<BaseResponse>() {
                        override fun onSuccess(returnObj: BaseResponse?, userInfo: UserCore?) {
                            XToast(this@FeedbackActivity).setView(R.layout.toast_hint)
                                .setImageDrawable(R.drawable.svg_success).setText("提交成功")
                                .show()
                            // Finishing is delayed by 1500 ms so the success toast can be seen
                            // before the screen closes.
                            Handler().postDelayed(Runnable {
                                finish()
                            }, 1500)
                        }

                    })
            }
            R.id.backTv -> {
                finish()
            }
            R.id.feedOnlineTv -> {
                val path = "010-55550100"
                // PhoneUtils.dial opens the dialer with the number filled in and leaves placing
                // the call to the user.
                PhoneUtils.dial(path)
            }
        }
    }
}
