/*
 * Shows a bottom-anchored dialog for picking a single after-sale reason from a list that is
 * changed in place. onViewCreated saves the reason that starts out checked. Tapping an unchecked
 * row checks it, clears all other rows and redraws the list. Confirm needs a checked reason: it
 * sets a flag, reports the reason and dismisses. Any other close restores the checks by
 * afterSalesReasonId and reports the saved reason.
 */
package com.cynolia.android.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.AfterSalesReasonList

class SelectApplyReasonDialog(private val salesReasonList : List<AfterSalesReasonList>? = null) : AppCompatDialogFragment(){

    private var mListener: IOnSelectedReasonListener? = null
    /**
     * Set just before a confirmed dismiss so onDismiss does not undo the choice.
     */
    private var isConfirmDismiss = false
    /**
     * If several entries start out checked, the loop overwrites this field each time, so the last
     * one is saved.
     */
    private var mInitialReason: AfterSalesReasonList? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_select_apply_reason,
            if (null != dialog && null != dialog?.window) dialog?.window?.findViewById<ViewGroup>(
                android.R.id.content
            ) else null,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.run {
            setCanceledOnTouchOutside(true)
            window?.run {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        salesReasonList?.forEachIndexed { index, afterSalesReasonList ->
            if(afterSalesReasonList.isChecked){
                mInitialReason = afterSalesReasonList
            }
        }

        view.findViewById<RecyclerView>(R.id.applyReasonRecyclerView)?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = object :
                BaseQuickAdapter<AfterSalesReasonList, com.chad.library.adapter.base.BaseViewHolder>(
                    R.layout.item_apply_reason, salesReasonList) {
                // The icon and text color follow isChecked: color_0099ff when checked and
                // color_000 when not.
                override fun convert(helper: BaseViewHolder, item: AfterSalesReasonList?) {
                    item?.let {
                        helper.setText(R.id.reasonTv,it.afterSalesReasonName)
                        if (item.isChecked) {
                            helper.setImageResource(R.id.reasonIconTv,R.mipmap.icon_apply_reason_selected)
                            helper.setTextColor(R.id.reasonTv,this@SelectApplyReasonDialog.resources.getColor(R.color.color_0099ff))
                        } else {
                            helper.setImageResource(R.id.reasonIconTv,R.mipmap.icon_apply_reason_unselected)
                            helper.setTextColor(R.id.reasonTv,this@SelectApplyReasonDialog.resources.getColor(R.color.color_000))
                        }
                        // Tapping a row that is already checked does nothing, so a reason can be
                        // switched to another one but never cleared.
                        helper.setOnClickListener(R.id.linearLayout) {
                            if(!item.isChecked) {
                                item.isChecked = !item.isChecked
                                // Uses the row's layout position as the index into
                                // salesReasonList, then rebinds every row so the previously
                                // checked row shows its unselected icon.
                                initAfterSaleReasons(helper.layoutPosition)
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }

        requireView().findViewById<TextView>(R.id.confirmTv)?.setOnClickListener {
            // isSelectedReason is called again on the next branch; both calls return the first
            // checked entry, because nothing changes in between.
            if(isSelectedReason() == null){
                ToastUtils.showShort("请选择申请原因")
            } else {
                // The flag must be set before dismiss(), because dismiss() leads to onDismiss,
                // which would otherwise restore the saved reason.
                isConfirmDismiss = true
                mListener?.onSelectedReason(isSelectedReason())
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.cancelTv)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The return inside the inline forEachIndexed lambda exits this function, so the first checked
     * entry wins. The result is null when nothing is checked or the list is null.
     */
    private fun isSelectedReason(): AfterSalesReasonList? {
        var afterSaleReason :AfterSalesReasonList? = null
        salesReasonList?.forEachIndexed { _, afterSaleReasons ->
            if(afterSaleReasons.isChecked){
                afterSaleReason = afterSaleReasons
                return afterSaleReason
            }
        }
        return afterSaleReason
    }

    /**
     * 取消 position 以外其他原因的选中状态
     */
    private fun initAfterSaleReasons(position: Int) {
        // The entry at position keeps its state; the click handler has already checked it before
        // this call.
        salesReasonList?.forEachIndexed { index, afterSalesReasonList ->
            if(position != index){
                afterSalesReasonList.isChecked = false
            }
        }
    }

    /**
     * Each entry ends up checked only if its id equals the saved reason's id. When there was no
     * saved reason, every id is compared against null.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isConfirmDismiss) {
            salesReasonList?.forEachIndexed { _, actInfo ->
                actInfo?.let{
                    it.isChecked = it.afterSalesReasonId == mInitialReason?.afterSalesReasonId
                }
            }
            mListener?.onInitialReasons(mInitialReason)
        }
    }

    /**
     * onInitialReasons gets the saved reason after a close without confirm; onSelectedReason gets
     * the confirmed one.
     */
    interface IOnSelectedReasonListener {
        fun onInitialReasons(selectedReason: AfterSalesReasonList?)
        fun onSelectedReason(selectedReason: AfterSalesReasonList?)
    }

    fun setListener(listener: IOnSelectedReasonListener) {
        mListener = listener
    }

    override fun getTheme() = R.style.Dialog_Fullscreen_Bottom
}
