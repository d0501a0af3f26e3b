package com.cynolia.android.ui.cart

import android.view.View
import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.CartRefreshEvent

/**
 * 购物车 as a screen of its own, with the cart fragment. Dialogs opened over it (the goods
 * cluster dialog) reload the cart through [loadRefreshData] when they close on an error.
 */
class ShoppingCartActivity : BaseActivity() {
    override fun loadView() {
        setContentView(R.layout.activity_cart)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.cart_title_bar_back)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { finish() }
        }
    }

    override fun doLogic() {
    }

    override fun clickEvent(view: View) {
    }

    /**
     * 重新加载购物车; the cart stays as it is while it is being edited.
     */
    fun loadRefreshData() {
        (supportFragmentManager.findFragmentById(R.id.cart_fragment) as? CartFragment)?.refreshList(CartRefreshEvent())
    }
}
