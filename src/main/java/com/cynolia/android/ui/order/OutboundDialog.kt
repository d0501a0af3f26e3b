/*
 * Shows a bottom dialog that sends one order number and a 0/1 flag, hasPrice, to
 * OutBoundDownRequest and hands the returned file to MyDownloadActivity. initView is called from
 * init and wires the close, cancel and confirm buttons, plus a radio group that sets hasPrice. On
 * confirm, the success callback builds a FileBean from the response data and asks for
 * write-storage permission. Only when no permission is denied does it start MyDownloadActivity
 * with the bean under "data_key".
 */
package com.cynolia.android.ui.order

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.cynolia.android.R
import com.cynolia.android.net.request.OutBoundDownRequest
import com.cynolia.android.net.response.FileBean
import com.cynolia.android.net.response.OutBoundDownResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.goods.download.MyDownloadActivity

class OutboundDialog(var activity: Context, var orderNo: String?) : Dialog(activity, R.style.dialog_bottom_full) {

    /**
     * Starts at 0, so confirming without touching the radio group sends 0; noPriceRadioButton sets
     * 0 and priceRadioButton sets 1.
     */
    private var hasPrice: Int = 0

    init {
        initView()
    }

    fun initView(){
        val view = View.inflate(context,R.layout.dialog_outbound,null)
        window?.setGravity(Gravity.BOTTOM)
        window?.setContentView(view)
        // Set after setContentView so the window spans the full width while its height follows the
        // inflated layout.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // findViewById on a Dialog searches the window content set above, so these lookups work
        // only after setContentView; the ?. skips wiring when an id is absent.
        findViewById<TextView>(R.id.outboundCloseTv)?.setOnClickListener{
            dismiss()
        }
        // Any other checked id leaves hasPrice unchanged.
        findViewById<RadioGroup>(R.id.priceRadioGroup)?.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.noPriceRadioButton -> hasPrice = 0
                R.id.priceRadioButton -> hasPrice = 1
            }
        }
        findViewById<TextView>(R.id.confirmTv)?.setOnClickListener{
            getOutBoundDownRequest()
        }
        findViewById<TextView>(R.id.cancelTv)?.setOnClickListener{
            dismiss()
        }
    }

    private fun getOutBoundDownRequest(){
        // The call is asynchronous, so the dialog stays open until a callback runs; hasPrice is
        // read at the moment confirm is tapped.
        OutBoundDownRequest().requestAsync(OutBoundDownRequest.Param(orderNo,hasPrice),object:BaseCallback<OutBoundDownResponse>(){
            override fun onSuccess(t: OutBoundDownResponse?, u: UserCore?) {
                t?.let {
                    it.data?.let {
                        // The text before the first dot becomes the FileBean's fifth argument,
                        // e.g. "report.xlsx" gives "report" and "a.b.xlsx" gives "a".
                        var temp = it.fileName?.split(".")
                        var fileBean = FileBean(null, it.fileName, it.fileName, it.fileUrl,
                            temp!![0], it.fileSuffix, it.fileSize,
                            it.fileSizeByte)
                        // The download screen opens only from onResult and only when deniedList is
                        // empty; any denial shows a short toast and stops there.
                        XXPermissions.with(context)
                            .permission(PermissionLists.getWriteExternalStoragePermission())
                            .request(object : OnPermissionCallback{
                                override fun onResult(grantedList: MutableList<IPermission>, deniedList: MutableList<IPermission>) {
                                    if (deniedList.isNotEmpty()) {
                                        ToastUtils.showShort("缺少必要权限，请去设置页面打开相应权限")
                                        return
                                    }
                                    context.startActivity(Intent(context, MyDownloadActivity::class.java).putExtra("data_key", fileBean))
                                }
                            })
                    }
                }
                // Runs on every success, even when t or its data is null, and does not wait for
                // the permission answer.
                dismiss()
            }

            override fun onBusinessException(
                exception: BaseCallback.Exception,
                response: OutBoundDownResponse?
            ) {
                super.onBusinessException(exception, response)
                // Runs after the base handling; only this code shows the server message. Kotlin's
                // equals on a nullable String returns false for null, so a null response shows
                // nothing.
                if (response?.code.equals("CHECK_ORDER_INFO_TYPE_ERROR")) ToastUtils.showShort(response?.message)
            }

        })
    }
}
