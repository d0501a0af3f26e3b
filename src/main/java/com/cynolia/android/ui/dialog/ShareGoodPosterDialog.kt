/*
 * Shows a full-screen share poster with the product name, a bitmap and key/value parameter rows,
 * and saves the poster view to the gallery. onActivityCreated fills the views and wires the close
 * and save buttons. Save logs a stat event with skuNo and goodsName and then calls
 * exchangeShareBitmap. That method captures the poster ScrollView and writes it to the gallery on
 * a background thread once storage-write permission is granted.
 */
package com.cynolia.android.ui.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.cynolia.android.R
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.util.BitmapUtil

import org.json.JSONObject

/**
 * 商品分享海报
 */
class ShareGoodPosterDialog(private val skuNo: String? = null,private val goodsName: String? = null,private val resource: Bitmap? = null,
                            private val keyList: List<String>? = null,private val valueList: List<String>? = null)
    : AppCompatDialogFragment() {
    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_share_good_poster, dialog?.window?.findViewById(android.R.id.content), false)
    }

    /**
     * All view setup happens here, so it relies on the view returned by onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            window?.let { it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        }

        requireView().findViewById<TextView>(R.id.posterNameTv)?.text = goodsName
        requireView().findViewById<ImageView>(R.id.posterIv).setImageBitmap(resource)
        // Each key gets one inflated row, shown as "key:". The value is taken from valueList at
        // the same index, and a null valueList gives empty text.
        if (keyList != null) {
            for (i in keyList.indices){
                // The row is inflated with no parent and then appended to attributeLayout in key
                // order.
                val linearLayout = View.inflate(context, R.layout.item_goods_param_in_poster,null)

                val keyPa = linearLayout.findViewById<TextView>(R.id.params_key)
                val valuePa = linearLayout.findViewById<TextView>(R.id.params_value)
                keyPa.text = keyList[i] + ":"
                val value = valueList?.get(i)?:""
                valuePa.text = value
                requireView().findViewById<LinearLayout>(R.id.attributeLayout).addView(linearLayout)
            }
        }

        // dismissAllowingStateLoss lets close work even after the host's state has been saved.
        requireView().findViewById<TextView>(R.id.closeTv)?.setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<TextView>(R.id.saveToLocalTv)?.setOnClickListener {
            // JSONObject.put drops a key whose value is null, so a missing skuNo or goodsName is
            // left out of the payload instead of being sent as null.
            StatMap.stat(JSONObject().put("skuNo",skuNo).put("skuName",goodsName).toString(),
                spm = StatSpm.savePoster)
            exchangeShareBitmap(requireView().findViewById(R.id.posterLayout))
        }
    }

    private fun exchangeShareBitmap(shareBmpV: ScrollView) {
        // The bitmap is drawn on the main thread, which owns the view, before permission is
        // requested (a dialog that the main thread shows), so the capture happens even if
        // permission is denied.
        val bitmap = BitmapUtil.drawMeasureView(shareBmpV)
        // context must be an Activity for the permission request.
        XXPermissions.with(context as Activity)
            .permission(PermissionLists.getWriteExternalStoragePermission()).request(object : OnPermissionCallback {
                override fun onResult(
                    grantedList: List<IPermission>,
                    deniedList: List<IPermission>
                ) {
                    // If any requested permission is denied, the save is abandoned and the user is
                    // told to enable it in settings.
                    if (deniedList.isNotEmpty()) {
                        ToastUtils.showShort("缺少必要权限，请去设置页面打开相应权限")
                        return
                    }
                    // Writing to the gallery runs on a new thread, and the success toast is shown
                    // from that thread once the write call returns.
                    Thread {
                        BitmapUtil.saveImageToGallery(
                            context, bitmap, "poster"
                        )
                        ToastUtils.showShort("图片已保存到相册")
                    }.start()
                }
            })
    }
}
