/*
 * Shows a bottom dialog that lists after-sale SKU rows, lets the user tick rows and edit their
 * quantities, and reports the ticked rows to a listener. When the view is created it records which
 * rows were already checked and shows a tip when the type id is 540 or 539 and a gift row is
 * present. It then binds skuList to a quick adapter of AfterSaleItemV rows and registers a
 * soft-keyboard listener that commits typed quantities. A confirm with ticked rows sends them to
 * onGoodsSelectedList and flags the dismissal as confirmed. Any other dismissal resets every row's
 * isChecked from the recorded rows and calls onInitialGoodsList.
 */
package com.cynolia.android.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.solledex.widget.button.TextButton
import com.solledex.widget.numeditor.NumEditor
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.SkuList
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.product.AfterSaleItemV

/**
 * 售后申请-选择商品及数量dialog
 */
class SelectGoodsAndCountsDialog(private val skuList: List<SkuList>? = null,private val afterSalesTypeId:Int = 0): AppCompatDialogFragment() {
    /**
     * Set to true in onViewCreated when any row has giftFlag "Y", and never set back to false.
     */
    var isHasGift = false
    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }

    /**
     * The window's content view is passed only as the parent for layout params, since attachToRoot
     * is false.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.dialog_select_goods_and_counts,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )
    }

    /**
     * Set to true only by a confirm that has at least one checked row; while true, onDismiss
     * leaves each row's isChecked as the user left it.
     */
    private var isConfirmDismiss = false
    /**
     * 弹窗打开时已选中的商品列表
     */
    private var mInitialSkuList = ArrayList<SkuList>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.afterSaleCloseTv)?.setOnClickListener { dismiss() }
        // The snapshot holds the same SkuList objects, and onDismiss matches rows to it by
        // goodsSku. So if row A was checked at open and the user swaps to row B and then taps
        // outside, A is found and checked again, and B is not found and is unchecked.
        skuList?.forEach {
            if (it.isChecked) {
                mInitialSkuList?.add(it)
            }
            if (it.giftFlag == "Y") {
                isHasGift = true
            }
        }
        // The tip appears only for these two type ids, and only when a gift row exists.
        if ((afterSalesTypeId == 540 || afterSalesTypeId == 539) && isHasGift) {
            requireView().findViewById<FrameLayout>(R.id.layout_first_order_tip).visibility = View.VISIBLE
        }
        // The layout id is 0 because onCreateDefViewHolder builds each row as an AfterSaleItemV in
        // code.
        val adapter = object : BaseQuickAdapter<SkuList, BaseViewHolder>(0, skuList) {
            override fun convert(helper: BaseViewHolder, skuList: SkuList?) {
                (helper.itemView as AfterSaleItemV).apply {
                    update(skuList)
                    // Each bind replaces the row's listener. layoutPosition is read when the
                    // callback fires, so the rebind targets the row's current position.
                    setListener(object : AfterSaleItemV.IOnNotifyListener {
                        override fun onNotifyItem() {
                            notifyItemChanged(helper.layoutPosition)
                        }

                    })
                }
            }

            override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                return createBaseViewHolder(AfterSaleItemV(requireContext()))
            }

        }
        // The adapter's data is read at click time, so checks made in the rows are included.
        requireView().findViewById<TextButton>(R.id.confirmTb)?.setOnClickListener { onConfirm(adapter.data) }
        // The divider is transparent and sized px_20, and it is drawn before the first row and
        // after the last, so it only adds spacing.
        requireView().findViewById<RecyclerView>(R.id.afterSaleRecyclerView)
            ?.addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(context)
                    .color(
                        Color.TRANSPARENT
                    )
                    .sizeResId(R.dimen.px_20)
                    .showFirstDivider()
                    .showLastDivider()
                    .build()
            )
        requireView().findViewById<RecyclerView>(R.id.afterSaleRecyclerView)?.adapter = adapter

        /**
         *  keyboardListen
         */
        var preText = ""
        // On show (height > 0), the field's text is recorded. On hide, an emptied field gets that
        // text back. A changed value is passed to the focused row's NumEditor as (old, new); an
        // empty recorded text stands for the editor's own number. If the new text is not a whole
        // Int, the field gets the recorded text back.
        KeyboardUtils.registerSoftInputChangedListener(requireActivity()) { height ->
            val editText = dialog?.currentFocus as? EditText
            // Only an EditText that holds focus inside this dialog is handled; other focus is
            // ignored.
            editText?.apply {
                if (height > 0) {
                    preText = text.toString()
                } else {
                    if (text.toString() != preText) {
                        if (text.isNullOrEmpty()) {
                            setText(preText)
                        } else {
                            // The NumEditor comes from the RecyclerView child that holds focus. If
                            // focus is not in a row, editor is null and edit is skipped.
                            val editor = requireView().findViewById<RecyclerView>(R.id.afterSaleRecyclerView)?.focusedChild?.findViewById<NumEditor>(R.id.itemCartNE)
                            // With preText "3" and text "5", edit(3, 5) is called. With preText ""
                            // and an editor number of 2, typing "7" calls edit(2, 7). With text
                            // "abc", newNum is null and the field resets to "3".
                            val oldNum = preText.toIntOrNull() ?: editor?.number
                            val newNum = text.toString().toIntOrNull()
                            if (oldNum == null || newNum == null) {
                                setText(preText)
                            } else {
                                editor?.edit(oldNum, newNum)
                            }
                        }
                    }
                    // Focus is dropped after every hide, so the next show records fresh text.
                    clearFocus()
                }
            }
        }
    }

    override fun onDestroyView() {
        // The listener is unregistered through the same activity's window, so it does not fire
        // after this view is gone.
        activity?.window?.let { KeyboardUtils.unregisterSoftInputChangedListener(it) }
        super.onDestroyView()
    }

    /**
     * 处理按点击非Dialog区域和返回按钮的消失，保持之前选中的内容
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The rows are reset only when the dismissal was not flagged by a confirm.
        if (!isConfirmDismiss) {
            skuList?.forEach {
                // firstOrNull means a duplicate goodsSku in the snapshot still counts as one
                // match.
                val oldSkuList =
                    mInitialSkuList?.firstOrNull { value -> value?.goodsSku == it?.goodsSku }
                if (oldSkuList != null) {
                    it?.isChecked = true
                } else {
                    it?.isChecked = false
                }
            }
            // The listener receives the rows recorded at open, not the current skuList.
            mListener?.onInitialGoodsList(mInitialSkuList)
        }
    }

    /**
     * The parameter shadows the skuList property; here it is the adapter's data.
     */
    private fun onConfirm(skuList: List<SkuList>?) {
        skuList?.let {
            val checkedSkuList = it.filter { skuList -> skuList?.isChecked == true }
            // With nothing checked, the dialog closes only when every row is disabled. That
            // dismissal is unflagged, so onDismiss still resets the rows. Otherwise a toast asks
            // the user to choose a row.
            if (checkedSkuList?.isNotEmpty() == true) {
                isConfirmDismiss = true
                mListener?.onGoodsSelectedList(checkedSkuList)
            } else {
                //没有可售后的商品，关闭dialog
                if (isAllCanNotBeSelect()) {
                    dismiss()
                } else {
                    ToastUtils.showShort("请选择商品")
                }
            }
        }
    }

    /**处理当商品列表无数据或者有数据但是都无法被选择的情况**/
    private fun isAllCanNotBeSelect(): Boolean {
        // Only rows whose isEnable is exactly false count, so a null isEnable counts as
        // selectable. An empty list gives 0 == 0 and returns true; a null list returns false.
        var cannotBeSelectedNumber = 0
        skuList?.forEach { x ->
            x?.apply {
                if (isEnable == false) {
                    cannotBeSelectedNumber += 1
                }
            }
        }
        if (skuList?.size == cannotBeSelectedNumber) {
            return true
        }
        return false
    }

    /**
     * The window is set to full width, content height and bottom gravity once the dialog exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.apply {
            setCanceledOnTouchOutside(true)
            window?.let {
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                it.setGravity(Gravity.BOTTOM)
            }
        }
    }

    /**
     * While this is null, the confirm and restore callbacks are skipped.
     */
    private var mListener: IOnGoodsSelectedListener? = null

    fun setListener(listener: IOnGoodsSelectedListener) {
        mListener = listener
    }

    interface IOnGoodsSelectedListener {
        /**
         * 点击确认后选中商品的回调
         */
        fun onGoodsSelectedList(skuList: List<SkuList>)

        /**
         * 不点确认按钮直接退出dialog，恢复至之前选择的内容(恢复mInitialSkuList)
         */
        fun onInitialGoodsList(skuList: List<SkuList>)
    }

}
