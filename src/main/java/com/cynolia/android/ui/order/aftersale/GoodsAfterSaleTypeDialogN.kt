/*
 * Shows a bottom-anchored Dialog where the user picks an after-sales category and then one of its
 * service types for an order, then checks that choice with the server before opening the matching
 * apply screen. The whole view is built in initView, called from init, so the lists and listeners
 * are ready as soon as the dialog is constructed. The categories from serviceList go into
 * mServerTypeList, and their types go into mServerDetailList at the same index. The two
 * AfterSaleServerView listeners keep the parent and child indexes that the submit button uses to
 * pick a type.
 */
package com.cynolia.android.ui.order.aftersale

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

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

class GoodsAfterSaleTypeDialogN(
    context: Context,
    var orderNo: String,
    var serviceList: List<AfterSalesServiceList>?
) : Dialog(context, R.style.dialog_bottom_full) {
    private val mServerTypeList: ArrayList<AfterSalesType> = arrayListOf()
    private val mServerDetailList: ArrayList<ArrayList<AfterSalesType>> = arrayListOf()//每个一级类别对应的二级类别列表
    private var mSelectedParentPosition = 0//选中的父类型索引id
    /**
     * Holds UNSELECTED_SERVER_TYPE until a type is tapped, and again after each change of
     * category.
     */
    private var mSelectedChildPosition = UNSELECTED_SERVER_TYPE//选中的子类型索引id

    private var serverDetailV: AfterSaleServerView? = null
    private var serverTypeV: AfterSaleServerView? = null

    init {
        initView()
    }

    /**
     * Sets the content view and window layout before looking up child views, so findViewById runs
     * on the inflated layout.
     */
    fun initView(){
        val view = View.inflate(context, R.layout.dialog_after_sale_type, null)
        window?.setGravity(Gravity.BOTTOM)
        window?.setContentView(view)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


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
            // A submit with no type chosen only shows a toast; the dialog stays open.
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

                // A fast repeat tap is ignored, so one tap sends one server check.
                if (!ClickUtil.isFastDoubleClick()) {
                    checkChooseAfterSale(afterSalesTypeId, intent)
                }
            } else {
                ToastUtils.showShort("请选择售后服务类型")
            }
        }

        serverTypeV?.setSelectedPositionListener(object : AfterSaleServerView.IOnSelectedPositionListener {
            override fun onSelectedPosition(selectedPosition: Int) {
                // Only a real change of category clears the chosen type and swaps the bottom
                // view's list.
                if (mSelectedParentPosition != selectedPosition) {
                    mSelectedParentPosition = selectedPosition
                    //一级类别变化，重置二级类别
                    initServerDetailList()
                    mSelectedChildPosition = UNSELECTED_SERVER_TYPE
                    // Relies on mServerDetailList having one inner list per category, so the
                    // tapped category index is also valid here.
                    serverDetailV?.update(mServerDetailList[mSelectedParentPosition])
                }
            }
        })

        serverDetailV?.setSelectedPositionListener(object : AfterSaleServerView.IOnSelectedPositionListener {
            override fun onSelectedPosition(selectedPosition: Int) {
                // The index refers to the type list of the category currently shown.
                mSelectedChildPosition = selectedPosition
            }
        })

        //初始化
        serviceList?.run {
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

            // With an empty serviceList, the bottom view keeps its layout defaults and gets no
            // label or items.
            if (mServerDetailList.size > 0) {
                serverDetailV?.setServerType("服务类型:")//售后服务类型文案
                serverDetailV?.update(mServerDetailList[0])//附带子数据类别
            }
        }
    }

    /**
     * Sends orderNo and the chosen type id for a server check; the intent is started and the
     * dialog closed only from the success callback.
     */
    private fun checkChooseAfterSale(afterSalesTypeId: Int?, intent: Intent) {
        CheckChooseAfterSaleRequest().requestAsync(
            CheckChooseAfterSaleRequest.Param(orderNo, afterSalesTypeId),
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(data: BaseResponse?, hintMsg: UserCore?) {
                    context.startActivity(intent)
                    dismiss()
                }

                override fun onBusinessException(ex: BaseCallback.Exception, data: BaseResponse?) {
                    super.onBusinessException(ex, data)

                    // Only this error code adds a toast with the server's message to the base
                    // callback's handling.
                    if (data?.code == "CHECK_ORDER_INFO_TYPE_ERROR") {
                        ToastUtils.showShort(data?.message)
                    }
                }
            })
    }

    /**
     * Clears isSelected on every type in every category, so switching categories leaves no stale
     * highlight anywhere.
     */
    private fun initServerDetailList() {
        for (serverDetailList in mServerDetailList) {
            for (detailServerType in serverDetailList) {
                detailServerType.isSelected = false
            }
        }
    }
}
