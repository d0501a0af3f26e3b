package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cynolia.android.R
import com.cynolia.android.net.response.ReceiptType
import com.cynolia.common.view.VDBaseView

/**
 * One row of the receipt type list: the type's description, marked as chosen when its type is the one the
 * dialog was opened with.
 */
class SelectReceiptView : VDBaseView<ReceiptType> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_select_receipt, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun update(data: ReceiptType?) {
        update(data, null)
    }

    /** Shows the item; it is marked chosen when its type equals selectedType. */
    fun update(item: ReceiptType?, selectedType: Int?) {
        val chosen = item?.type != null && item.type == selectedType
        findViewById<TextView>(R.id.receiptDescTv)?.apply {
            text = item?.desc
            setTextColor(ContextCompat.getColor(mContext, if (chosen) R.color.color_0099ff else R.color.color_000))
        }
        findViewById<ImageView>(R.id.receiptSelectIv)?.setImageResource(
            if (chosen) R.mipmap.icon_apply_reason_selected else R.mipmap.icon_apply_reason_unselected
        )
    }
}
