package com.cynolia.android.view.commodity

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ActivityUtils
import com.cynolia.android.R
import com.cynolia.android.net.response.GoodsDetailData
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.dialog.GoodsClusterDialog

/**
 * The bar at the foot of the goods detail: customer service (a chat about this goods), the cart with its count,
 * and the buttons that open the spec picker (GoodsClusterDialog) to add to the cart or to buy now. When the
 * goods can't be bought as it is (off sale, not logged in, or no price for this user) there is one button
 * instead, and the picker offers what can be done (a quote, or similar goods).
 */
class BottomFunctionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var data: GoodsDetailData? = null
    private var userCore: UserCore? = null
    private var goodsId: String? = null

    private val addCartTv: TextView
    private val buyTv: TextView

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_bottom_function, this, true)
        addCartTv = findViewById(R.id.bottomAddCartTv)
        buyTv = findViewById(R.id.bottomBuyTv)
        findViewById<View>(R.id.bottomServiceTv).setOnClickListener { goChat() }
        findViewById<View>(R.id.bottomCartFl).setOnClickListener {
            context.startActivity(Intent(context, CartActivity::class.java))
        }
        addCartTv.setOnClickListener { showCluster(if (canBuy()) ADD_TO_CART else ANY) }
        buyTv.setOnClickListener { showCluster(BUY_NOW) }
        update(null)
    }

    fun setUserCore(userCore: UserCore?) {
        this.userCore = userCore
    }

    /** The goods (skuNo) that customer service is asked about. */
    fun setGoodsId(goodsId: String?) {
        this.goodsId = goodsId
    }

    /** The number on the cart; 0 or less hides it. */
    fun setCommodityNum(count: Int) {
        findViewById<TextView>(R.id.bottomCartCountTv)?.apply {
            visibility = if (count > 0) View.VISIBLE else View.GONE
            text = if (count > 99) "99+" else count.toString()
        }
    }

    fun update(data: GoodsDetailData?) {
        this.data = data
        if (canBuy()) {
            addCartTv.setText(R.string.add_cart_text)
            buyTv.visibility = View.VISIBLE
        } else {
            addCartTv.text = if (data?.skuInfo?.isOnSale == 1) "获取报价" else "查看同类商品"
            buyTv.visibility = View.GONE
        }
        addCartTv.isEnabled = data != null
        buyTv.isEnabled = data != null
    }

    /** On sale, logged in, and the price shown to this user. */
    private fun canBuy(): Boolean {
        val d = data ?: return false
        return d.skuInfo?.isOnSale == 1 && d.loginState == 1 && d.isPriceAuth == 1 && d.skuInfo?.priceStatus == 1
    }

    private fun showCluster(fromType: Int) {
        val d = data ?: return
        val activity = context as? FragmentActivity ?: return
        GoodsClusterDialog(d, fromType, userCore).show(activity.supportFragmentManager, "GoodsCluster")
    }

    private fun goChat() {
        val skuNo = goodsId ?: data?.skuInfo?.skuNo
        ActivityUtils.startActivity(Intent(context, ChatActivity::class.java).apply {
            putExtra("goods_id", skuNo)
            putExtra("skuSource", 1)
            putExtra("skuInformation", skuNo)
            putExtra("im_entrance", 4)
            putExtra("im_entrance_name", "GoodActivity")
        })
    }

    companion object {
        /** GoodsClusterDialog's fromType: cart and buy-now (or what the goods allows). */
        private const val ANY = 1
        /** GoodsClusterDialog's fromType: one button that buys now. */
        private const val BUY_NOW = 2
        /** GoodsClusterDialog's fromType: one button that adds to the cart. */
        private const val ADD_TO_CART = 3
    }
}
