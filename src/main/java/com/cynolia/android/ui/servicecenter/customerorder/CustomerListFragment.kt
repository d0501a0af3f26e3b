/*
 * Shows a paged list of customers of one type, read from the type argument, and lets rows with
 * trade records open CustomerOrderActivity. initId sets up the refresh layout for load-more only
 * and binds mAdapter to the RecyclerView. doLogic resets to page 1 and calls getCustomerList, and
 * each later load-more calls it again with whatever page counter the previous success left.
 * getCustomerList sends the type, mPageNo and a page size of 20, then either replaces or appends
 * rows, and either advances mPageNo or marks the list as having no more data. The adapter's
 * convert styles each row from its review status and its days value.
 */
package com.cynolia.android.ui.servicecenter.customerorder

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.net.request.ServiceCenterCustomerRequest
import com.cynolia.android.net.response.CustomerData
import com.cynolia.android.net.response.ServiceCenterCustomerResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.empty.EmptyView

class CustomerListFragment : BaseFragment() {

    var mAdapter: BaseQuickAdapter<CustomerData, BaseViewHolder> = object :
        BaseQuickAdapter<CustomerData, BaseViewHolder>(R.layout.item_customer_layout) {
        override fun convert(helper: BaseViewHolder, data: CustomerData?) {
            data?.let {
                helper.itemView.findViewById<TextView>(R.id.customer_company_name).text =
                    data.invitatedTraderName

                // Maps invitatedTraderStatus to a label; each of the four known values -1, 0, 1
                // and 2 also sets its own background and text colour on the same TextView, and any
                // other value gets an empty label.
                helper.itemView.findViewById<TextView>(R.id.check_state).text = when (data.invitatedTraderStatus) {
                    -1 -> {
                        helper.itemView.findViewById<TextView>(R.id.check_state)
                            .setBackgroundResource(R.drawable.bg_fff4e5_solid_6_radius)
                        helper.itemView.findViewById<TextView>(R.id.check_state).setTextColor(ContextCompat.getColor(baseContext!!, R.color.color_ff6600))
                        "待审核"
                    }

                    0 -> {
                        helper.itemView.findViewById<TextView>(R.id.check_state)
                            .setBackgroundResource(R.drawable.bg_e5f5ff_solid_6_radius)
                        helper.itemView.findViewById<TextView>(R.id.check_state).setTextColor(ContextCompat.getColor(baseContext!!, R.color.color_0099ff))
                        "审核中"
                    }

                    1 -> {
                        helper.itemView.findViewById<TextView>(R.id.check_state)
                            .setBackgroundResource(R.drawable.bg_e7fff4_solid_6_radius)
                        helper.itemView.findViewById<TextView>(R.id.check_state).setTextColor(ContextCompat.getColor(baseContext!!, R.color.color_05C46B))
                        "审核通过"
                    }
                    2 -> {
                        helper.itemView.findViewById<TextView>(R.id.check_state)
                            .setBackgroundResource(R.drawable.bg_fff2f2_solid_6_radius)
                        helper.itemView.findViewById<TextView>(R.id.check_state).setTextColor(ContextCompat.getColor(baseContext!!, R.color.color_e64545))
                        "审核不通过"
                    }

                    else -> ""
                }

                helper.itemView.findViewById<TextView>(R.id.customer_phone_number).text = data.invitatedMobile

                // days picks the trade line: -1 removes the order link and hides the tip and
                // arrow, while 0 and every other value show them and attach the link, with 0 using
                // a fixed same-day text. Setting the listener to null for -1 matters because
                // RecyclerView reuses row views, which would otherwise keep the listener bound for
                // an earlier customer.
                when (data.days) {
                    -1 -> {
                        helper.itemView.findViewById<LinearLayout>(R.id.go_order_page).setOnClickListener(null)
                        helper.itemView.findViewById<TextView>(R.id.customer_order_tip).visibility =
                            View.GONE
                        helper.itemView.findViewById<TextView>(R.id.customer_order_arrow_icon).visibility =
                            View.GONE
                        helper.itemView.findViewById<TextView>(R.id.customer_trade_desc).text =
                            "无交易记录"
                    }

                    0 -> {
                        // Passes traderId under TRADER_ID and the name under customer_name, which
                        // CustomerOrderActivity reads back in its doLogic.
                        helper.itemView.findViewById<LinearLayout>(R.id.go_order_page).setOnClickListener {
                            startActivity(
                                Intent(context, CustomerOrderActivity::class.java).putExtra(
                                    TRADER_ID, data.traderId
                                ).putExtra("customer_name", data.invitatedTraderName)
                            )
                        }
                        helper.itemView.findViewById<TextView>(R.id.customer_order_tip).visibility =
                            View.VISIBLE
                        helper.itemView.findViewById<TextView>(R.id.customer_order_arrow_icon).visibility =
                            View.VISIBLE
                        helper.itemView.findViewById<TextView>(R.id.customer_trade_desc).text =
                            "今天有交易"
                    }

                    else -> {
                        helper.itemView.findViewById<LinearLayout>(R.id.go_order_page).setOnClickListener {
                            startActivity(
                                Intent(context, CustomerOrderActivity::class.java).putExtra(
                                    TRADER_ID, data.traderId
                                ).putExtra("customer_name", data.invitatedTraderName)
                            )
                        }
                        helper.itemView.findViewById<TextView>(R.id.customer_order_tip).visibility =
                            View.VISIBLE
                        helper.itemView.findViewById<TextView>(R.id.customer_order_arrow_icon).visibility =
                            View.VISIBLE
                        // Any days value other than -1 and 0 is formatted into trade_state_text,
                        // e.g. days 5 fills that string's placeholder with 5.
                        helper.itemView.findViewById<TextView>(R.id.customer_trade_desc).text =
                            getString(R.string.trade_state_text, data.days)
                    }
                }
            }
        }
    }
    /**
     * Built once in initId and handed to the adapter only when the first page comes back empty.
     */
    private var mEmptyView: EmptyView? = null
    /**
     * Next page to request: starts at 1, is reset by doLogic, and moves forward only after a
     * successful response that is not the last page.
     */
    private var mPageNo = 1

    override fun initId(view: View?) {
        // Setup is skipped unless newCreateFlag is set, so the listener and adapter binding are
        // attached only on that path.
        if (newCreateFlag) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
                // Pull-to-refresh is off, so page 1 is reloaded only through doLogic, while the
                // footer drives paging through getCustomerList.
                setEnableRefresh(false)
                setRefreshFooter(SmartFooter(baseContext))
                setOnLoadMoreListener { getCustomerList() }
            }
            mEmptyView = EmptyView(requireContext()).apply {
                setEmptyIcon(R.mipmap.icon_order_empty)
                setEmptyTip(R.string.no_customer_empty_tip)
            }
            requireView().findViewById<RecyclerView>(R.id.recycler_view)?.apply {
                layoutManager = LinearLayoutManager(this.context)
                mAdapter.bindToRecyclerView(this)
            }
        }
    }

    override fun initListener() {

    }

    override fun getRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_customer_list, container, false)

    companion object {

        // The type is stored in the arguments bundle so getCustomerList can read it back under
        // BUNDLE_KEY_TYPE.
        fun newInstance(type: Int): CustomerListFragment {
            CustomerListFragment().apply {
                arguments = Bundle().apply {
                    putInt(BUNDLE_KEY_TYPE, type)
                }
                return this
            }
        }

        const val BUNDLE_KEY_TYPE = "type"
    }

    private fun getCustomerList() {
        // Nullable because arguments may be missing, in which case the request is sent with a null
        // type.
        val type = arguments?.getInt(BUNDLE_KEY_TYPE)
        ServiceCenterCustomerRequest().requestAsync(
            ServiceCenterCustomerRequest.Param(type, mPageNo, 20),
            object : BaseCallback<ServiceCenterCustomerResponse>() {
                override fun onSuccess(
                    t: ServiceCenterCustomerResponse?, u: UserCore?
                ) {
                    // The response can arrive after the fragment's view is gone; returning here
                    // keeps requireView below from throwing.
                    if (this@CustomerListFragment.view == null) return
                    t?.data?.run {
                        // Page 1 replaces the whole list, so a reload through doLogic drops old
                        // rows, while later pages append; null entries are filtered out in both
                        // cases.
                        if (mPageNo == 1) {
                            if (customerDataList.isNullOrEmpty()) {
                                mAdapter.setEmptyView(mEmptyView?.build())
                            } else {
                                customerDataList?.let { mAdapter.replaceData(it.filterNotNull()) }
                            }
                        } else {
                            mAdapter.addData(customerDataList?.filterNotNull())
                        }
                        // Last page reached: stop load-more, otherwise advance to the next page
                        if (mPageNo >= pages) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
                                setNoMoreData(true)
                            }
                        } else {
                            // Example with pages 3: after page 1 mPageNo becomes 2, after page 2
                            // it becomes 3, and page 3 meets 3 >= 3, so the footer is set to no
                            // more data instead. A failed load leaves mPageNo unchanged, so the
                            // next load-more asks for the same page.
                            mPageNo++
                        }
                    }
                }

                // Stops the load-more footer whatever isSuccess is; view?. skips this if the
                // fragment's view no longer exists.
                override fun onLoadEnd(isSuccess: Boolean?) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                }
            })
    }



    /**
     * Reloads from the first page; together with replaceData on page 1, this refreshes the list
     * instead of appending to it.
     */
    override fun doLogic() {
        mPageNo = 1
        getCustomerList()
    }
}
