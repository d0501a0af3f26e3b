package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cynolia.android.R
import com.cynolia.android.net.response.ServiceCenterBean
import com.cynolia.common.view.VDBaseView

/**
 * The head of the service center list: the customer's company and account manager, and this month's dealers
 * (with the change against last month), orders and amount. Missing numbers show as 0.
 */
class ServiceCenterHeaderView : VDBaseView<ServiceCenterBean> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_service_center_header, this)
        // It is a header of a RecyclerView adapter, so it takes the list's layout params.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        update(null)
    }

    override fun update(data: ServiceCenterBean?) {
        findViewById<TextView>(R.id.serviceCenterOrgNameTv)?.text = data?.orgName ?: ""
        findViewById<TextView>(R.id.serviceCenterManagerTv)?.text =
            listOfNotNull(data?.userName?.let { "客户经理：$it" }, data?.mobile).joinToString("  ")
        findViewById<TextView>(R.id.serviceCenterMonthTraderTv)?.text = (data?.currentMonthTrader ?: 0).toString()
        findViewById<TextView>(R.id.serviceCenterContrastTv)?.text =
            "上月 ${data?.lastMonthTrader ?: 0}" + (data?.contrast?.let { "，较上月 $it" } ?: "")
        findViewById<TextView>(R.id.serviceCenterMonthOrderTv)?.text = (data?.currentMonthOrder ?: 0).toString()
        findViewById<TextView>(R.id.serviceCenterMonthMoneyTv)?.text = data?.currentMonthMoney ?: "0"
    }
}
