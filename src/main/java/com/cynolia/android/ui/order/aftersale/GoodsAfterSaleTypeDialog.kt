/*
 * Shows a bottom sheet where the user picks an after-sales category and then one of that
 * category's service types for an order. On submit it asks the server whether that choice is
 * allowed before opening the matching apply screen. onViewCreated flattens the constructor's
 * serviceList into two lists that share indexes: mServerTypeList holds one entry per category for
 * the top AfterSaleServerView, and mServerDetailList holds that category's types for the bottom
 * view at the same index. Selection listeners on both views update mSelectedParentPosition and
 * mSelectedChildPosition, which the submit button uses to index mServerDetailList.
 */
package com.cynolia.android.ui.order.aftersale

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.solledex.util.ClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.net.request.CheckChooseAfterSaleRequest
import com.cynolia.android.net.response.AfterSalesServiceList
import com.cynolia.android.net.response.AfterSalesType
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.view.AfterSaleServerView

const val AFTER_SALES_FORM_DATA = "after_sales_form_data"

//售后服务类型定义
const val UNSELECTED_SERVER_TYPE = -1

/**
 * orderNo is sent to the server check and put into the launched intent. serviceList is read once
 * in onViewCreated, so changing it later does not refresh the views.
 */
class GoodsAfterSaleTypeDialog(var orderNo: String? = null, var serviceList: List<AfterSalesServiceList>? = null) : AppCompatDialogFragment() {
    private val mServerTypeList: ArrayList<AfterSalesType> = arrayListOf()
    private val mServerDetailList: ArrayList<ArrayList<AfterSalesType>> = arrayListOf()//每个一级类别对应的二级类别列表
    /**
     * Starts at 0 because the bottom view is first filled with mServerDetailList[0], so the parent
     * index matches what is on screen.
     */
    private var mSelectedParentPosition = 0//选中的父类型索引id
    private var mSelectedChildPosition = UNSELECTED_SERVER_TYPE//选中的子类型索引id

    private var serverDetailV: AfterSaleServerView? = null
    private var serverTypeV: AfterSaleServerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false, so the content view passed in only supplies layout params and the
        // fragment attaches the returned root itself.
        val root =
            inflater.inflate(R.layout.dialog_after_sale_type, dialog?.window?.findViewById(android.R.id.content), false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        serverDetailV = view.findViewById(R.id.serverDetailV)
        serverTypeV = view.findViewById(R.id.serverTypeV)
        //关闭按钮
        (view.findViewById<TextView>(R.id.afterSaleTypeCloseTv)).setOnClickListener {
            dismiss()
        }
        (view.findViewById<TextView>(R.id.cancelTv)).setOnClickListener {
            dismiss()
        }
        (view.findViewById<TextView>(R.id.submitTv)).setOnClickListener {
            // The child index is reset to the sentinel whenever the category changes, so a type
            // chosen under another category is never looked up against the current category's
            // list.
            if (mSelectedChildPosition != UNSELECTED_SERVER_TYPE) {
                val afterSalesTypeId = mServerDetailList[mSelectedParentPosition][mSelectedChildPosition].id
                //构建返回参数
                val intent = Intent()
                intent.putExtra("order_no", orderNo)
                intent.putExtra("after_sales_type_id", afterSalesTypeId)
                intent.putExtra(
                    "after_sales_type_name",
                    mServerDetailList[mSelectedParentPosition][mSelectedChildPosition].name
                )

                //退发票 or 退款
                if (afterSalesTypeId == 542 || afterSalesTypeId == 1135) {
                    context?.run {
                        intent.setClass(this, ApplyInvoiceActivity::class.java)
                    }
                } else {
                    context?.run {
                        intent.setClass(this, ApplyMoneyActivity::class.java)
                    }
                }

                // The intent is built on every tap, but a fast second tap sends no second server
                // check.
                if (!ClickUtil.isFastDoubleClick()) {
                    checkChooseAfterSale(afterSalesTypeId, intent)
                }
            } else {
                ToastUtils.showShort("请选择售后服务类型")
            }
        }

        serverTypeV?.setSelectedPositionListener(object : AfterSaleServerView.IOnSelectedPositionListener {
            override fun onSelectedPosition(selectedPosition: Int) {
                // Tapping the category that is already selected does nothing, so the chosen type
                // is kept.
                if (mSelectedParentPosition != selectedPosition) {
                    mSelectedParentPosition = selectedPosition
                    //一级类别变化，重置二级类别
                    initServerDetailList()
                    mSelectedChildPosition = UNSELECTED_SERVER_TYPE
                    serverDetailV?.update(mServerDetailList[mSelectedParentPosition])
                }
            }
        })

        serverDetailV?.setSelectedPositionListener(object : AfterSaleServerView.IOnSelectedPositionListener {
            override fun onSelectedPosition(selectedPosition: Int) {
                // The index is into the list currently shown, which is always
                // mServerDetailList[mSelectedParentPosition].
                mSelectedChildPosition = selectedPosition
            }
        })

        //初始化
        serviceList?.run {
            // For example, two categories where the first has types a, b, c and the second has a
            // null list give mServerTypeList of size 2 and mServerDetailList of [[a, b, c], []].
            for (serverType in this) {
                mServerTypeList.add(
                    AfterSalesType(
                        serverType?.parentAfterSalesType,
                        serverType?.parentAfterSalesName,
                        serverType?.parentAfterSalesType == 1//类别为1时默认选中
                    )
                )

                (serverType?.afterSalesTypeList ?: listOf()).run {
                    val tempArray = arrayListOf<AfterSalesType>()
                    for (detailServerType in this) {
                        tempArray.add(
                            AfterSalesType(
                                detailServerType?.afterSalesTypeId,
                                detailServerType?.afterSalesTypeName
                            )
                        )
                    }
                    // A category without afterSalesTypeList gets an empty inner list, so the inner
                    // lists keep the categories' positions.
                    mServerDetailList.add(tempArray)
                }
            }
            serverTypeV?.setServerType("服务类别:")//售后服务类型文案
            serverTypeV?.update(mServerTypeList)

            // Skipped when serviceList is empty, because there is then no first category whose
            // types could be shown.
            if (mServerDetailList.size > 0) {
                serverDetailV?.setServerType("服务类型:")//售后服务类型文案
                serverDetailV?.update(mServerDetailList[0])//附带子数据类别
            }
        }
    }

    /**
     * Asks the server to check the order number and type id asynchronously; the prepared intent is
     * used only from the success callback.
     */
    private fun checkChooseAfterSale(afterSalesTypeId: Int?, intent: Intent) {
        CheckChooseAfterSaleRequest().requestAsync(
            CheckChooseAfterSaleRequest.Param(orderNo, afterSalesTypeId),
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(data: BaseResponse?, hintMsg: UserCore?) {
                    // The apply screen opens only after the server accepts this order and type,
                    // and only while the dialog is still open. The dialog is then dismissed.
                    if (this@GoodsAfterSaleTypeDialog.view == null) return
                    startActivity(intent)
                    dismiss()
                }

                override fun onBusinessException(ex: BaseCallback.Exception, data: BaseResponse?) {
                    super.onBusinessException(ex, data)

                    // Only this error code adds a toast with the server's message; any other
                    // business error gets just the base callback's handling.
                    if (data?.code == "CHECK_ORDER_INFO_TYPE_ERROR") {
                        ToastUtils.showShort(data?.message)
                    }
                }
            })
    }

    /**
     * Resets the selection flag on every second-level item across all categories, not only those
     * of the category being left.
     */
    private fun initServerDetailList() {
        for (serverDetailList in mServerDetailList) {
            for (detailServerType in serverDetailList) {
                detailServerType.isSelected = false
            }
        }
    }

    /**
     * Runs once the dialog exists, so its window can be made full width with wrapped height and
     * pinned to the bottom; a tap outside dismisses it.
     */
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

    override fun getTheme(): Int {
        // Style used for the dialog this fragment creates; the window sizing in onActivityCreated
        // is applied on top of it.
        return R.style.Dialog_Fullscreen_Bottom
    }
}
