/*
 * A header showing the current customer name and a switch control that opens SwitchCustomerDialog.
 * Every constructor inflates customer_order_header and then calls initData. initData stores the
 * name and trader id and wires up the click. updateCustomer later changes the same two fields. The
 * click handler reads these fields at tap time, so the dialog receives whatever values were stored
 * last.
 */
package com.cynolia.android.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.cynolia.android.R
import com.cynolia.android.ui.servicecenter.customerorder.SwitchCustomerDialog
import com.cynolia.android.util.PublicUtil

class CustomerOrderHeaderView : LinearLayout {

    private var mCustomerName: String? = null

    /**
     * Must be non-null whenever the switch is tapped, because the click handler unwraps it with
     * !!; the constructors that take no trader id set it to -1.
     */
    private var mTraderId: Int? = null

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.customer_order_header, this)
        // Uses the allCustomer string resource as the title when no customer name is given.
        initData(context?.getString(R.string.allCustomer), -1)
    }

    constructor(context: Context, customer: String?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.customer_order_header, this)
        initData(customer, -1)
    }

    constructor(context: Context, customer: String?, traderId: Int?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.customer_order_header, this)
        initData(customer, traderId)
    }

    /**
     * The XML constructor keeps the inflated title and defaults traderId to -1.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.customer_order_header, this)
        initData(this.findViewById<TextView>(R.id.customer)?.text?.toString(), -1)
    }

    private fun initData(title: String?,
        traderId: Int?) {
        mTraderId = traderId
        mCustomerName = title
        this.findViewById<TextView>(R.id.customer)?.text = title
        this.findViewById<TextView>(R.id.switchCustomer)?.setOnClickListener {
            // The dialog opens only when PublicUtil.isFastClick returns false.
            if (!PublicUtil.isFastClick()) {
                val dialog = SwitchCustomerDialog()
                val bundle = Bundle()
                bundle.putString("customer_name", mCustomerName)
                bundle.putInt("traderId", mTraderId!!)
                dialog.arguments = bundle
                // The cast requires the view's context to be a FragmentActivity; any other context
                // throws ClassCastException when the switch is tapped.
                dialog.show((context as FragmentActivity).supportFragmentManager,
                    "SwitchCustomerDialog")
            }
        }
    }

    /**
     * Does not touch the click listener; the listener already installed picks up the new name and
     * id on the next tap.
     */
    fun updateCustomer(customerName: String?, traderId: Int?) {
        this.findViewById<TextView>(R.id.customer)?.text = customerName
        mCustomerName = customerName
        mTraderId = traderId
    }
}
