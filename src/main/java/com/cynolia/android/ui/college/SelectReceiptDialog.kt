/*
 * Shows receipt types in a list inside a dialog anchored to the bottom of the screen, and reports
 * the tapped one. onCreate reads a type and an optional preloaded list from the arguments before
 * onCreateDialog builds the view, so initView can choose between the preloaded list and a network
 * request. onActivityCreated then stretches the window to full width with a fixed height. Once
 * data is in place, the root view's height is reset to that same height. A tap posts a
 * ReceiptTypeEvent on the default EventBus and dismisses the dialog.
 */
package com.cynolia.android.ui.college

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.eventbus.ReceiptTypeEvent
import com.cynolia.android.net.request.ReceiptTypeRequest
import com.cynolia.android.net.response.ReceiptType
import com.cynolia.android.net.response.ReceiptTypeResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.view.SelectReceiptView
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread

class SelectReceiptDialog : AppCompatDialogFragment() {

    /**
     * Pixel height taken from the dp_480 dimension, or 0 if no activity is attached. It is used
     * both for the window and for the root view after loading.
     */
    internal var mDefaultDialogHeight: Int = 0
    /**
     * Passed to every row's update. It is null only when the dialog has no arguments at all.
     */
    private var mType: Int? = null
    internal var rootView: View? = null
    private var mReceiptList: ArrayList<ReceiptType>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments exist but lack the key, getInt yields 0 rather than null.
        mType = arguments?.getInt(SELECT_RECEIPT)
        // When this stays null, initView fetches the list from the network instead.
        mReceiptList = arguments?.getParcelableArrayList(RECEIPT_TYPE_LIST)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        mDefaultDialogHeight = activity?.resources?.getDimension(R.dimen.dp_480)?.toInt() ?: 0
        val window = dialog?.window
        val lp = window?.attributes
        lp?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = mDefaultDialogHeight // 默认高度
            it.gravity = Gravity.BOTTOM
            window?.attributes = it
        }

        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity(), R.style.Dialog_Fullscreen_Bottom)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_select_receipt, null)
        initView(view)
        builder.setView(view)
        return builder.create()
    }

    private fun initView(view: View?) {
        // Holds the view whose height is reapplied once the list is filled, on either path.
        rootView = view?.findViewById(R.id.sv)
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv)
        recyclerView?.let {
            val layoutManager = LinearLayoutManager(it.context)
            it.layoutManager = layoutManager

            it.addItemDecoration(HorizontalRecyclerViewDividerItem.Builder(it.context)
                .color(Color.parseColor("#EDF0F2"))
                .sizeResId(R.dimen.px_1)
                .showLastDivider()
                .build())

            mAdapter.bindToRecyclerView(it)
        }

        mReceiptList?.let {
            mAdapter.replaceData(it)
            // Waits 100 ms on a background thread and then resets the height on the UI thread. If
            // the fragment has lost its context by then, the null check skips the update.
            Thread {
                SystemClock.sleep(100)
                context?.runOnUiThread {
                    val layoutParams = rootView?.layoutParams
                    layoutParams?.height = mDefaultDialogHeight
                    rootView?.requestLayout()
                }
            }.start()
        } ?: getReceiptType()

        // i is the adapter position, so the event carries the item shown in that row.
        mAdapter.setOnItemClickListener { _, _, i ->
            val receiptType = mAdapter.data?.get(i)
            val receiptTypeEvent = ReceiptTypeEvent(receiptType)
            EventBus.getDefault().post(receiptTypeEvent)
            dismiss()
        }
    }

    /**
     * Built when the fragment is constructed, so it already exists when initView binds it. The
     * layout id 0 is never inflated, because onCreateDefViewHolder builds each row as a
     * SelectReceiptView in code.
     */
    var mAdapter: BaseQuickAdapter<ReceiptType, BaseViewHolder> = object : BaseQuickAdapter<ReceiptType, BaseViewHolder>(0) {
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return createBaseViewHolder(
                SelectReceiptView(
                    mContext
                )
            )
        }

        // Each row renders from the item together with mType.
        override fun convert(helper: BaseViewHolder, item: ReceiptType?) {
            (helper.itemView as SelectReceiptView).update(item, mType)
        }

    }

    private fun getReceiptType() {
        // Sends an empty Any() as the request body.
        ReceiptTypeRequest().requestAsync(Any(), object : BaseCallback<ReceiptTypeResponse>() {
            override fun onSuccess(baseResponse: ReceiptTypeResponse?, userCore: UserCore?) {
                // A null response or null data leaves the adapter's current contents unchanged.
                baseResponse?.data?.let {
                    mAdapter.replaceData(it)
                }
            }

            // Reapplies the default height whatever isSuccess holds, matching the preloaded-list
            // path.
            override fun onLoadEnd(isSuccess: Boolean?) {
                super.onLoadEnd(isSuccess)
                val layoutParams = rootView?.layoutParams
                layoutParams?.height = mDefaultDialogHeight
                rootView?.requestLayout()
            }
        })
    }
}
