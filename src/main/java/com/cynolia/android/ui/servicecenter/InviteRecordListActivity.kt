/*
 * Shows a paged list of invite records and lets the user open the invite code screen from the
 * title bar. Each page is fetched by doLogic, which the footer's load-more listener also calls.
 * classifyList flags the records that begin a new month before they reach the adapter. mPageNo and
 * mLastMonth carry state from one page to the next, so pages have to be requested in order. The
 * response callback writes to the adapter and the refresh layout that loadView set up.
 */
package com.cynolia.android.ui.servicecenter

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.ServiceCenterInviteRecordListRequest
import com.cynolia.android.net.response.InviteRecord
import com.cynolia.android.net.response.ServiceCenterInviteRecordListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.empty.EmptyView

class InviteRecordListActivity : BaseActivity() {

    /**
     * The next page to request. It starts at 1 and goes up only after a response whose page is
     * below the server's page count, so it stays put once the last page is reached.
     */
    private var mPageNo = 1
    private var mEmptyView:EmptyView? = null
    /**
     * Binds one record per row. The month header shows only on records that classifyList flagged,
     * and the row text comes from format strings filled with the record's fields. Views are looked
     * up by id on every bind.
     */
    var mAdapter =
        object : BaseQuickAdapter<InviteRecord, BaseViewHolder>(R.layout.item_invite_record_layout) {
            override fun convert(helper: BaseViewHolder, data: InviteRecord?) {
                data?.let {
                    // isShowTime is only set by classifyList. When it is false the month header is
                    // hidden, so a recycled row does not keep the header of the record it showed
                    // before.
                    if (it.isShowTime) {
                        helper.itemView.findViewById<TextView>(R.id.time_type).visibility =
                            View.VISIBLE
                        helper.itemView.findViewById<TextView>(R.id.time_type)?.text = it.month
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.time_type).visibility =
                            View.GONE
                    }
                    helper.itemView.findViewById<TextView>(R.id.customer_name)?.text =
                        getString(R.string.invite_customer_phone_text,it.invitatedMobile)

                    helper.itemView.findViewById<TextView>(R.id.certification_state)?.text =
                        getString(R.string.invite_customer_certification_state_text,it.qualification)

                    // Maps invitatedResult values 1 to 4 to fixed labels. Any other value gives an
                    // empty label, which still goes through the format string.
                    var stateStr = ""
                    when (it.invitatedResult) {
                        1 -> "邀请成功"
                        2 -> "邀请失败"
                        3 -> "待确认"
                        4 -> "邀请中"
                        else -> ""
                    }.run { stateStr = this }
                    helper.itemView.findViewById<TextView>(R.id.invite_state)?.text =
                        getString(R.string.invite_customer_state_text,stateStr)

                    helper.itemView.findViewById<TextView>(R.id.invite_time)?.text =
                        it.invitatedTime

                    // Customer type badge: style and label per type, hidden for unknown types
                    var customerState = ""
                    // Types 2 and 3 share the same background and text color and differ only in
                    // their label.
                    when (it.type) {
                        1 -> {
                            helper.itemView.findViewById<TextView>(R.id.customer_state)?.visibility =
                                View.VISIBLE
                            helper.itemView.findViewById<TextView>(R.id.customer_state)
                                ?.setBackgroundResource(R.drawable.bg_e7fff4_solid_6_radius)
                            helper.itemView.findViewById<TextView>(R.id.customer_state)
                                ?.setTextColor(
                                    ContextCompat.getColor(
                                        baseContext,
                                        R.color.color_05C46B
                                    )
                                )
                            customerState = "邀请成功"
                        }
                        2 -> {
                            helper.itemView.findViewById<TextView>(R.id.customer_state)?.visibility =
                                View.VISIBLE
                            helper.itemView.findViewById<TextView>(R.id.customer_state)
                                ?.setBackgroundResource(R.drawable.bg_fff2f2_solid_6_radius)
                            helper.itemView.findViewById<TextView>(R.id.customer_state)
                                ?.setTextColor(
                                    ContextCompat.getColor(
                                        baseContext,
                                        R.color.color_e64545
                                    )
                                )
                            customerState = "非示例企业客户"
                        }
                        3 -> {
                            helper.itemView.findViewById<TextView>(R.id.customer_state)?.visibility =
                                View.VISIBLE
                            helper.itemView.findViewById<TextView>(R.id.customer_state)
                                ?.setBackgroundResource(R.drawable.bg_fff2f2_solid_6_radius)
                            helper.itemView.findViewById<TextView>(R.id.customer_state)
                                ?.setTextColor(
                                    ContextCompat.getColor(
                                        baseContext,
                                        R.color.color_e64545
                                    )
                                )
                            customerState = "非新客"
                        }
                        4 -> {
                            helper.itemView.findViewById<TextView>(R.id.customer_state)?.visibility =
                                View.VISIBLE
                            helper.itemView.findViewById<TextView>(R.id.customer_state)
                                ?.setBackgroundResource(R.drawable.bg_fff4e5_solid_6_radius)
                            helper.itemView.findViewById<TextView>(R.id.customer_state)
                                ?.setTextColor(
                                    ContextCompat.getColor(
                                        baseContext,
                                        R.color.color_ff6600
                                    )
                                )
                            customerState = "未认证"
                        }
                        else -> helper.itemView.findViewById<TextView>(R.id.customer_state)?.visibility = View.GONE
                    }
                    // Runs for every type. For an unknown type the hidden badge gets the empty
                    // customerState, so no label from a recycled row stays in it.
                    helper.itemView.findViewById<TextView>(R.id.customer_state)?.text = customerState
                }
            }
        }

    /**
     * Month of the last record handled by classifyList. It is kept between pages so a month split
     * across two pages gets its header only once.
     */
    private var mLastMonth: String = ""
    override fun loadView() {
        setContentView(R.layout.activity_invite_record_list)
        val title = getString(R.string.invite_record_text)
        initTitleBar(title)
        setRightText(getString(R.string.invite_code_text))
        setRightTextColor(R.color.color_000)
        setRightTextSize(SizeUtils.px2sp(resources.getDimension(R.dimen.pxt_28)))
        findViewById<View>(R.id.base_title_bar_line).visibility = View.GONE

        // Only load-more is enabled. Pull-to-refresh is off, so this screen never reloads from
        // page 1.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            setEnableRefresh(false)
            setRefreshFooter(SmartFooter(this@InviteRecordListActivity))
            setOnLoadMoreListener {
                doLogic()
            }
        }

        // Built once and kept. doLogic attaches it to the adapter only when the first page comes
        // back empty.
        EmptyView(this)
            .also {
                mEmptyView = it
            }.apply {
                setEmptyIcon(R.mipmap.icon_order_empty)
                setEmptyTip(R.string.no_invite_record_empty_tip)
            }

        // The adapter is bound here, so rows that doLogic later replaces or appends show in this
        // RecyclerView.
        findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(context)
            mAdapter.bindToRecyclerView(this)
        }
    }

    override fun initListener() {
    }

    /**
     * Requests page mPageNo with a page size of 20. On page 1 the data replaces the adapter's
     * contents, or the empty view is shown; later pages are appended. Example: with pages = 3, the
     * responses for pages 1 and 2 raise mPageNo to 3, and the response for page 3 turns on
     * no-more-data instead of raising it.
     */
    override fun doLogic() {
        ServiceCenterInviteRecordListRequest().requestAsync(ServiceCenterInviteRecordListRequest.Param(
            mPageNo,20
        ), object : BaseCallback<ServiceCenterInviteRecordListResponse>() {
            override fun onSuccess(
                data: ServiceCenterInviteRecordListResponse?,
                ext: UserCore?
            ) {
                data?.let {
                    it.data?.let { resp ->
                        if (mPageNo == 1) {
                           // A null or empty first page shows the empty view and leaves mLastMonth
                           // unchanged.
                           if (resp.inviteCustomerDataList.isNullOrEmpty()) {
                               mAdapter.setEmptyView(mEmptyView?.build())
                           } else {
                               // Records are classified before they reach the adapter, because
                               // convert only reads the isShowTime flag.
                               resp.inviteCustomerDataList = classifyList(resp.inviteCustomerDataList)
                               mAdapter.replaceData(resp.inviteCustomerDataList.filterNotNull())
                           }
                        } else {
                            // Later pages get no empty check. An empty page adds nothing and
                            // leaves mLastMonth as it was.
                            resp.inviteCustomerDataList = classifyList(resp.inviteCustomerDataList)
                            mAdapter.addData(resp.inviteCustomerDataList.filterNotNull())
                        }
                        // pages is the total page count from the response. Once the current page
                        // reaches it, the footer stops offering load-more.
                        if (mPageNo >= resp.pages) {
                            findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
                                setNoMoreData(true)
                            }
                        } else {
                            mPageNo++
                        }
                    }
                }
            }

            // Closes the footer's loading state. mPageNo only changes in onSuccess, so a load that
            // never reaches onSuccess leaves the next request on the same page.
            override fun onLoadEnd(isSuccess: Boolean?) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            }
        })
    }

    override fun clickEvent(view: View) {
    }

    /**
     * Tapping the right title-bar text opens the invite code screen.
     */
    override fun clickRight() {
        startActivity(Intent(this,InviteCodeActivity::class.java))
    }

    // Marks each record that starts a new month, continuing from the previous page's last month
    private fun classifyList(inviteCustomerDataList: ArrayList<InviteRecord>): ArrayList<InviteRecord> {
        // Example: with mLastMonth M1 and a page whose months are M1, M1, M2, only the third
        // record is flagged and mLastMonth becomes M2. Flags are only ever set to true here, never
        // cleared.
        var localMonth = mLastMonth
        inviteCustomerDataList.forEach {
            if (it.month != localMonth) {
                it.isShowTime = true
            }
            localMonth = it.month
        }
        mLastMonth = localMonth
        return inviteCustomerDataList
    }
}
