/*
 * Shows the cart screen from activity_cart and, in doLogic, reveals the title-bar back view and
 * routes its click to onBackPressed, so both that view and the system back key post a
 * CartRefreshEvent on the default EventBus before closing.
 */
package com.cynolia.android.ui.cart

import android.view.View
import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.CartRefreshEvent
import org.greenrobot.eventbus.EventBus

/**
 * 购物车
 */
class CartActivity : BaseActivity() {
    override fun loadView() {
        setContentView(R.layout.activity_cart)
    }

    override fun initId() {

    }

    override fun clickEvent(view: View) {

    }


    override fun initListener() {

    }

    override fun doLogic() {
        // If the layout has no view with this id, the block is skipped.
        findViewById<TextView>(R.id.cart_title_bar_back)?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // Posted before super.onBackPressed, once for each back press.
        EventBus.getDefault().post(CartRefreshEvent())
        super.onBackPressed()
    }
}
