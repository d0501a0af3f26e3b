package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cynolia.android.R
import com.cynolia.common.view.VDBaseView
import com.cynolia.goapp.dialog.ServiceCenterListItem

/**
 * One entry of the service center list: the entry's icon and name, and for "my customers" the number of
 * customers.
 */
class ServiceCenterItemView : VDBaseView<ServiceCenterListItem> {

    private var item: ServiceCenterListItem? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_service_center_item, this)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun update(data: ServiceCenterListItem?) {
        item = data
        findViewById<TextView>(R.id.serviceCenterItemIconTv)?.text = data?.let { mContext.getString(it.getResIcon()) } ?: ""
        findViewById<TextView>(R.id.serviceCenterItemNameTv)?.text = data?.let { mContext.getString(it.getName()) } ?: ""
    }

    /** Shows the customer count on the "my customers" entry; null (not loaded yet) shows nothing. */
    fun updateCount(count: Int?) {
        findViewById<TextView>(R.id.serviceCenterItemCountTv)?.apply {
            val shown = item == ServiceCenterListItem.MY_CUSTOMER && count != null
            visibility = if (shown) View.VISIBLE else View.GONE
            text = if (shown) "${count}位" else ""
        }
    }
}
