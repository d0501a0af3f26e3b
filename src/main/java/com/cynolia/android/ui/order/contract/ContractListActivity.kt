/*
 * Shows a list of contracts handed in through the launching Intent, one row per contract with its
 * name and an icon chosen by type. Tapping a row opens OrderContractDownloadActivity with that
 * row's download URL, contract name and the order number read from the same Intent.
 */
package com.cynolia.android.ui.order.contract

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.response.ContractDetailData
import com.cynolia.android.ui.order.OrderContractDownloadActivity
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem

/**
 * Intent extra key under which callers put a parcelable ArrayList of ContractDetailData; doLogic
 * reads it back with getParcelableArrayListExtra.
 */
const val CONTRACT_LIST_DATA = "contract_list_data"

class ContractListActivity : BaseActivity() {
    private var mContractList: ArrayList<ContractDetailData>? = null
    private var mOrderNo: String? = null

    override fun loadView() {
        setContentView(R.layout.activity_contract_list)
    }

    override fun initListener() {

    }

    override fun doLogic() {
        initTitleBar("合同列表")
        // If the extra is absent, mContractList stays null, replaceData below is skipped and the
        // list stays empty.
        mContractList = intent?.getParcelableArrayListExtra(CONTRACT_LIST_DATA)
        mOrderNo = intent?.getStringExtra("order_no")
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            this.layoutManager = LinearLayoutManager(context)
            this.adapter = mAdapter
            this.addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(this@ContractListActivity)
                    .drawable(R.drawable.layer_fff_width30_to_transparent)
                    .sizeResId(R.dimen.px_1)
                    .showFirstDivider()
                    .showLastDivider()
                    .build()
            )
        }

        mContractList?.let {
            mAdapter.replaceData(it)
        }

        // position indexes mAdapter.data, which holds the rows passed to replaceData, so the
        // extras sent always match the tapped row.
        mAdapter.setOnItemClickListener { _, _, position ->
            Intent(this@ContractListActivity, OrderContractDownloadActivity::class.java).apply {
                putExtra("contract_download_url", mAdapter.data[position]?.downloadUrl)
                putExtra("contract_download_name", mAdapter.data[position]?.contractName)
                putExtra("order_no", mOrderNo)
            }.also {
                this@ContractListActivity.startActivity(it)
            }
        }
    }

    override fun clickEvent(view: View) {

    }

    /**
     * Built when the activity object is constructed, so it already exists when doLogic attaches it
     * to the RecyclerView and fills it.
     */
    var mAdapter: BaseQuickAdapter<ContractDetailData, BaseViewHolder> = object :
        BaseQuickAdapter<ContractDetailData, BaseViewHolder>(R.layout.item_contract) {

        override fun convert(helper: BaseViewHolder, item: ContractDetailData?) {
            item?.run {
                helper.setText(
                    R.id.contractNameTv, item.contractName
                )
                // Only the exact lowercase string "pdf" gets the PDF icon; any other type,
                // including null or "PDF", falls back to the photo icon.
                if ("pdf" == item.contractType) {
                    helper.setImageResource(R.id.contractIv, R.drawable.ic_pdf)
                } else {
                    helper.setImageResource(R.id.contractIv, R.drawable.ic_affix_photo)
                }
            }
        }
    }
}
