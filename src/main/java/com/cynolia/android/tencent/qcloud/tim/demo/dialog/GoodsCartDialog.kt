/*
 * Shows the current IM user's goods cart in a dialog pinned to the bottom of the screen, and lets
 * each item's SKU number be sent into the open C2C chat. Once the view exists, onActivityCreated
 * sizes the window and calls initView, which wires the close button and the list adapter and then
 * starts the cart request. A successful response fills the adapter. A business error hides the
 * list and shows an error panel instead. Dismissing the dialog posts a DismissEvent on the default
 * EventBus.
 */
package com.cynolia.android.tencent.qcloud.tim.demo.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.cynolia.android.R
import com.cynolia.android.eventbus.DismissEvent
import com.cynolia.android.net.request.ImGoodsCartRequest
import com.cynolia.android.net.response.ImGoodsCartData
import com.cynolia.android.net.response.ImGoodsCartResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.util.im.ImUtil

import org.greenrobot.eventbus.EventBus

class GoodsCartDialog : AppCompatDialogFragment() {
    /**
     * Row adapter for the cart response items; each row binds the name, image, SKU number and
     * error line, and attaches its own send click listener.
     */
    private val goodsCartAdapter = object : BaseQuickAdapter<ImGoodsCartData, BaseViewHolder>(R.layout.dialog_im_goods_cart_item) {
        override fun convert(helper: BaseViewHolder, item: ImGoodsCartData?) {
            item?.run {
                  helper.itemView.findViewById<TextView>(R.id.im_goods_item_name).text = skuName
                  Glide.with(helper.itemView.context).load(imgUrl).into(helper.itemView.findViewById<ImageView>(R.id.im_goods_item_img))
                  helper.itemView.findViewById<TextView>(R.id.im_goods_item_skuno).text = skuNo
                 // Visibility is set in both branches because rows are recycled, and a reused row
                 // would otherwise keep an old error; a null or empty errorMsg hides the line.
                 if (!TextUtils.isEmpty(errorMsg)){
                     helper.itemView.findViewById<TextView>(R.id.im_goods_item_error).text = errorMsg
                     helper.itemView.findViewById<TextView>(R.id.im_goods_item_error).visibility = View.VISIBLE
                 } else {
                     helper.itemView.findViewById<TextView>(R.id.im_goods_item_error).visibility = View.GONE
                 }
                // Sends the SKU number as a text message and closes the dialog on success
                helper.itemView.findViewById<LinearLayout>(R.id.im_goods_item_send_layout).setOnClickListener {
                    val info = MessageInfoUtil.buildTextMessage(skuNo)
                    C2CChatManagerKit.getInstance().sendMessage(info, false, object : IUIKitCallBack {
                        override fun onSuccess(data: Any?) {
                            // The send finishes asynchronously, so the dialog is dismissed only if
                            // the fragment still has a view.
                            if (this@GoodsCartDialog.view == null) return
                            dismiss()
                        }

                        override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        }

                    })
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflating against the dialog window's content view with attachToRoot false resolves the
        // root's layout params without adding the view there; the returned view is attached by the
        // fragment.
        return inflater.inflate(
            R.layout.dialog_im_goods_cart,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )
    }
    override fun onStart() {
        super.onStart()
        dialog?.run {
            // Replaces the dialog's dismiss listener, so closing by the close button, an outside
            // touch or a successful send posts a DismissEvent and then removes the fragment.
            setOnDismissListener {
                EventBus.getDefault().post(DismissEvent())
                this@GoodsCartDialog.dismiss()
            }
        }

    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(true)
            dialog!!.window?.run {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window is full width, its
                // height fits the content, and it sits on the bottom edge.
                setLayout(-1, -2)
                setGravity(Gravity.BOTTOM)
            }
        }
        // Runs here, after onCreateView, because initView relies on requireView(), which throws
        // when there is no view.
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.goods_cart_close)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.goods_cart_list)?.run {
            adapter = goodsCartAdapter
        }
        // Loading starts only after the adapter is attached, so the response can be shown
        // directly.
        getGoodsCartInfo()
    }

    private fun getGoodsCartInfo() {
        val imUserId = ImUtil.getImUser()?.imUserId
        // No request parameter is sent when there is no IM user
        ImGoodsCartRequest().requestAsync(
            imUserId?.let { ImGoodsCartRequest.Param(1, it) } ?: Any(),
            object : CallBackWithWD<ImGoodsCartResponse>(WaitingDialog(requireActivity())) {
                override fun onSuccess(response: ImGoodsCartResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)
                    // replaceData swaps the whole list; a null response or null data leaves the
                    // current rows unchanged.
                    response?.data?.let {
                        goodsCartAdapter.replaceData(it)
                    }
                }

                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    response: ImGoodsCartResponse?
                ) {
                    // The callback can arrive after the view is destroyed, and requireView() would
                    // throw at that point.
                    if (this@GoodsCartDialog.view == null) return
                    requireView().findViewById<NestedScrollView>(R.id.im_goods_cart_list).visibility = View.GONE
                    // Both branches show the error panel. An empty cart keeps the panel's layout
                    // image and text, while any other code swaps in another image and the server
                    // message.
                    if (response?.code == "shopping_car_is_empty") {
                        requireView().findViewById<View>(R.id.im_goods_cart_error).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<View>(R.id.im_goods_cart_error).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.im_goods_cart_error).findViewById<ImageView>(R.id.good_cart_error_img).setImageResource(R.mipmap.coupon_no_auth)
                        requireView().findViewById<View>(R.id.im_goods_cart_error).findViewById<TextView>(R.id.good_cart_error_desc).text = response?.message
                    }
                }

            })
    }

    /**
     * Theme for the dialog built for this fragment.
     */
    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }
}
