/*
 * Shows the service center home: a header view plus three fixed entries that open the customer
 * list, customer orders and invite records. doLogic builds the title bar and the list, then
 * fetches the service center details. Those details fill the header, the customer count shown on
 * each entry and the rule text that the right title-bar button shows in a dialog. Pull-to-refresh
 * fetches the same details again. Only the first fetch uses a waiting dialog, which getCallBack
 * chooses by reading mIsShowWaitingDialog when each request is built.
 */
package com.cynolia.android.ui.servicecenter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.dialog.CommonDialog
import com.cynolia.android.net.request.ServiceCenterRequest
import com.cynolia.android.net.response.ServiceCenterResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.ui.servicecenter.customerorder.CustomerOrderActivity
import com.cynolia.android.ui.servicecenter.customerorder.MyCustomerListActivity
import com.cynolia.android.view.ServiceCenterHeaderView
import com.cynolia.android.view.ServiceCenterItemView
import com.cynolia.goapp.dialog.ServiceCenterListItem
import com.cynolia.goapp.dialog.ServiceCenterListItem.CUSTOMER_ORDER
import com.cynolia.goapp.dialog.ServiceCenterListItem.MY_CUSTOMER
import com.cynolia.goapp.dialog.ServiceCenterListItem.MY_INVITE_RECORD

class ServiceCenterMainActivity : BaseActivity() {

    /**
     * Total customer count from the last response. It is null until a response arrives and is
     * passed to every entry on each bind.
     */
    private var mCustomerCount:Int? = null
    private var mRuleDescription:String? = null
    /**
     * True only until the first pull-to-refresh, which sets it to false for all later requests.
     */
    private var mIsShowWaitingDialog: Boolean = true
    override fun loadView() {
        setContentView(R.layout.activity_service_center_main)
    }

    /**
     * Layout id 0 is passed because rows are built in code: onCreateDefViewHolder wraps a new
     * ServiceCenterItemView, and convert casts itemView back to that type.
     */
    var mAdapter =
        object : BaseQuickAdapter<ServiceCenterListItem, BaseViewHolder>(0) {
            override fun convert(helper: BaseViewHolder, item: ServiceCenterListItem?) {
                (helper.itemView as ServiceCenterItemView).let {
                    it.update(item)
                    it.updateCount(mCustomerCount)
                }
            }

            override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
                return createBaseViewHolder(ServiceCenterItemView(mContext))
            }
        }

    override fun doLogic() {
        initTitleBar(getString(R.string.service_center_text), R.color.color_edf0f2)
        setRightText(getString(R.string.ruleDescription))
        setRightTextSize(14f)
        setRightTextColor(R.color.color_000)
        setTitleBarBgColor(R.color.color_edf0f2)
        val recycleView = findViewById<RecyclerView>(R.id.serviceCenterRV)
        recycleView?.apply {
            layoutManager = LinearLayoutManager(context)
            mAdapter.bindToRecyclerView(this)
        }
        mAdapter?.addHeaderView(ServiceCenterHeaderView(this))
        // The list order has to match each entry's ordinal, because the click listener picks the
        // screen by comparing the clicked position with an ordinal.
        val data = arrayListOf<ServiceCenterListItem>()
        data.add(MY_CUSTOMER)
        data.add(CUSTOMER_ORDER)
        data.add(MY_INVITE_RECORD)
        mAdapter?.replaceData(data)

        // The first fetch runs while mIsShowWaitingDialog is still true, so it gets the
        // waiting-dialog callback.
        getServiceCenterDetail()
        findViewById<SmartRefreshLayout>(R.id.serviceCenterSRL)?.setOnRefreshListener{
            mIsShowWaitingDialog = false
            getServiceCenterDetail()
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (position == MY_CUSTOMER.ordinal) {
                startActivity(Intent(this,MyCustomerListActivity::class.java))
            } else if(position == CUSTOMER_ORDER.ordinal){
                startActivity(Intent(this,CustomerOrderActivity::class.java).apply {
                    putExtra("traderId","")
                })
            }  else if (position == MY_INVITE_RECORD.ordinal) {
                startActivity(Intent(this,InviteRecordListActivity::class.java))
            }
        }
    }

    /**
     * Shows the rule text from the last response. Before any response arrives, mRuleDescription is
     * still null.
     */
    override fun clickRight() {
        super.clickRight()
        CommonDialog.Builder(this)
            .setMessage(mRuleDescription)
            .setTitle(R.string.ruleDescription)
            .setBottomBg(R.drawable.bg_e6ecf2_solid_10_radius_top_half)
            .setPositiveButton(R.string.i_know)
            .setDialogBg(R.drawable.bg_fff_solid_10_radius).create().show()
    }


    override fun initListener() {
    }


    override fun clickEvent(view: View) {
    }

    private fun getServiceCenterDetail() {
        ServiceCenterRequest().requestAsync(Any(), getCallBack())
    }

    // Shows a waiting dialog on the first load only; pull-to-refresh uses a plain callback
    private fun getCallBack():BaseCallback<ServiceCenterResponse>{
        // Both branches finish the refresh as failed on an exception. On success both call
        // handleResponse, and the waiting-dialog branch calls super.onSuccess first.
        return if (mIsShowWaitingDialog) {
            object : CallBackWithWD<ServiceCenterResponse>(WaitingDialog(this)) {
                override fun onSuccess(data: ServiceCenterResponse?, ext: UserCore?) {
                    super.onSuccess(data, ext)
                    handleResponse(data)
                }

                override fun onException(exception: BaseCallback.Exception, ext: Any?) {
                    super.onException(exception, ext)
                    findViewById<SmartRefreshLayout>(R.id.serviceCenterSRL)?.finishRefresh(false)
                }
            }
        } else {
            object : BaseCallback<ServiceCenterResponse>(true) {
                override fun onSuccess(data: ServiceCenterResponse?, ext: UserCore?) {
                    handleResponse(data)
                }

                override fun onException(exception: BaseCallback.Exception, ext: Any?) {
                    super.onException(exception, ext)
                    findViewById<SmartRefreshLayout>(R.id.serviceCenterSRL)?.finishRefresh(false)
                }
            }
        }
    }

    private fun handleResponse(data: ServiceCenterResponse?) {
        // The refresh is finished before the null checks, so the spinner stops even when the
        // response carries no data.
        findViewById<SmartRefreshLayout>(R.id.serviceCenterSRL)?.finishRefresh()
        data?.let {
            it.data?.let { response ->
                mCustomerCount = response.totalTrader
                mRuleDescription = response.ruleDesc
                // Rebinds every entry so that convert passes the new count to each
                // ServiceCenterItemView.
                mAdapter.notifyDataSetChanged()
                // The header added in doLogic is the first child of the adapter's header layout.
                // It is cast and updated with the same response data only when that child exists.
                val headerView = mAdapter.headerLayout?.getChildAt(0)
                if (headerView != null) {
                    (mAdapter.headerLayout.getChildAt(0) as ServiceCenterHeaderView).update(it.data)
                }
            }
        }
    }
}
