/*
 * Shows one item in a saved-products list on top of the base product row. It adds an edit-mode
 * checkbox, a spot-sale badge, and an action icon that either adds the item to the cart or opens
 * an inquiry, depending on price permission. Adding to the cart sends the SKU with its minimum
 * order quantity and maps server error codes to a dialog, a single-item reload, a session callback
 * or a toast. The owner reacts through the two callback interfaces. Both update and
 * updateInvalidateProduct set the action icon's visibility, so whichever runs last decides it.
 */
package com.cynolia.android.view.product

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.solledex.util.SP
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexboxLayout
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.dialog.CommonDialog
import com.cynolia.android.net.request.AddToCartRequest
import com.cynolia.android.net.request.CollectGoodListRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CollectGoodListResponse
import com.cynolia.android.net.response.Goods
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.ui.cart.CartActivity
import org.json.JSONObject

/**
 * 商品item
 */
class CollectProductItem(context: Context) : BaseVDProductItem(context) {
    /**
     * Invoked when adding to the cart fails with the NO_AUTH code.
     */
    var onRefreshCallback: OnRefreshCallback? = null
    /**
     * Receives the first Goods returned by refreshGood after an off-sale error.
     */
    var onRefreshItemCallback: OnRefreshItemCallback? = null

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_collect_product, this)
    }

    /**
     *
     * @param isEditState Boolean 是否为编辑状态 true编辑状态 false未编辑状态
     * @param isItemChecked Boolean item编辑状态下是否选中
     */
    fun update(goods: Goods?, isEditState: Boolean, isItemChecked: Boolean) {

        // The base row is updated first, even for null goods, before the null return below.
        super.update(goods)
        if (goods == null) {
            return
        }
        findViewById<AppCompatCheckBox?>(R.id.editProductCkb)?.let {
            it.visibility = if(isEditState) View.VISIBLE else View.GONE
            it.isChecked = isItemChecked
        }
        findViewById<TextView?>(R.id.slotSaleActivity)?.let {
            it.text = goods.directBuyRights
        }

        findViewById<ImageView?>(R.id.iconSpotSale)?.let {
            // directBuyFlag为1或2时显示现货标识
            it.visibility = if (goods.directBuyFlag == 1 || goods.directBuyFlag == 2) {
                // The spot-sale text view is toggled together with the icon; this lookup is
                // non-nullable, so it expects slotSaleActivity to exist.
                findViewById<TextView>(R.id.slotSaleActivity).visibility = View.VISIBLE
                View.VISIBLE
            } else {
                findViewById<TextView>(R.id.slotSaleActivity).visibility = View.GONE
                View.GONE
            }
        }

        // A priceAuth of 1 selects the cart action; any other value selects the inquiry action.
        val priceAuth = goods.priceAuth == 1



        findViewById<TextView?>(R.id.indicateIconTv)?.let {
            // The icon is hidden in edit state or for an invalid product, whichever action it
            // carries.
            it.visibility = if (isEditState || goods.isInvalidateProduct) View.GONE else View.VISIBLE
            if (priceAuth) {
                it.text = it.context.getString(R.string.icon_shopping_cart2)
                // setOnClickListener replaces the previous listener on each update, so the click
                // always uses the goods from the latest update.
                it.setOnClickListener {
                    addToCart(goods)
                    // The stat event records skuNo, skuName and minOrderInt under
                    // StatSpm.collectShopping. It is sent as soon as the request starts, not after
                    // it succeeds.
                    StatMap.stat(JSONObject().put("skuNo", goods.skuNo).put("skuName", goods.skuName).put("skuNum", goods.minOrderInt).toString(), 0, StatSpm.collectShopping)
                }
            } else {
                it.text = it.context.getString(R.string.icon_inquiry)
                it.setOnClickListener {
                    gotoEnquiry(goods)
                }
            }
        }
        findViewById<TextView?>(R.id.invalidateTv)?.text = goods.invalidationMsg

    }

    private fun gotoEnquiry(good: Goods) {
        // The fixed arguments name the collection page as the source of the inquiry.
        FlutterToNativeRoute.jumpToInquiry(good.skuNo, "13", "MineCollectActivity")
    }

    private fun addToCart(good: Goods?) {
        val request = AddToCartRequest("MineCollectActivity")
        // The quantity added is the item's minOrderInt; a null good sends a null SKU and a null
        // quantity.
        request.requestAsync(AddToCartRequest.Param(good?.skuNo, good?.minOrderInt), object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                if (context != null) {
                    ToastUtils.showShort("加入购物车成功")
                }
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                // Dispatches by response code. Too many cart items opens the dialog; an off-sale
                // item reloads this item and shows a toast; an expired login notifies
                // onRefreshCallback; any other code shows the server message.
                when (response?.code) {
                    "FAIL_GOODSCAR_COUNT" -> {
                        //购物车超出最大值
                        showDialog(response?.message)
                    }
                    "FAIL_GOODSCAR_HAVEDOWNSALE" -> {
                        //商品已下架
                        refreshGood(good)
                        ToastUtils.showShort(response?.message)
                    }
                    "NO_AUTH" -> {
                        //用户登录过期
                        onRefreshCallback?.onCallback()
                    }
                    else -> {
                        ToastUtils.showShort(response?.message)
                    }
                }
            }
        })
    }

    private fun refreshGood(good: Goods?) {
        val request=CollectGoodListRequest()
        // Fetches the collection list filtered to this SKU. A null or empty list leaves the
        // callback uncalled; otherwise only the first Goods is passed on.
        request.requestAsync(CollectGoodListRequest.Param1(good?.skuNo),object:BaseCallback<CollectGoodListResponse>(){
            override fun onSuccess(response: CollectGoodListResponse?, userCore: UserCore?) {
                response?.data?.goodsList?.takeIf { it.isNotEmpty() }?.let {
                    onRefreshItemCallback?.onCallback(it[0])
                }
            }
        })
    }

    /**
     * The negative button opens the cart: the Flutter cartPage when the cartSwitch preference is
     * true, otherwise CartActivity.
     */
    private fun showDialog(content: String?) {
        CommonDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(R.string.close_text)
                .setNegativeButton("编辑购物车")
                .setMessageGravity(Gravity.CENTER)
                .setDialogBg(R.drawable.bg_fff_solid_24_radius)
                .setNegativeButtonTextColor(R.color.color_0099ff)
                .setNegativeButtonClickListener { v, manager ->
                    if (SP.getBoolean("cartSwitch", false)) {
                        val params: MutableMap<String, Any> = HashMap()
                        val options: FlutterBoostRouteOptions = FlutterBoostRouteOptions.Builder()
                                .pageName("cartPage").arguments(params).build()
                        FlutterBoost.instance().open(options)
                    } else {
                        context.startActivity(Intent(context, CartActivity::class.java))
                    }
                }
                .setDialogBg(R.drawable.bg_fff_solid_10_radius)
                .create().show()
    }


    /**
     * Invalid items get the muted background, hide the labels, delivery date, market price and
     * action icon, and show the invalidation text. The valid branch restores all of those except
     * the labels, whose visibility it leaves untouched.
     */
    override fun updateInvalidateProduct(isInvalidateProduct: Boolean) {
        if(isInvalidateProduct){
            findViewById<RelativeLayout>(R.id.item).setBackgroundResource(R.drawable.bg_f5f7fa_solid_6_radius)
            findViewById<FlexboxLayout?>(R.id.itemCartLabels)?.visibility = View.GONE
            findViewById<TextView?>(R.id.itemCartDeliveryDate)?.visibility = View.GONE
            findViewById<TextView?>(R.id.itemCartMarketPrice)?.visibility = View.GONE
            findViewById<TextView?>(R.id.invalidateTv)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.indicateIconTv)?.visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.item).setBackgroundResource(R.drawable.bg_ffffff_solid_6_radius)
            findViewById<TextView?>(R.id.itemCartDeliveryDate)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.itemCartMarketPrice)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.invalidateTv)?.visibility = View.GONE
            findViewById<TextView?>(R.id.indicateIconTv)?.visibility = View.VISIBLE
        }
    }

    interface OnRefreshCallback{
        fun onCallback()
    }
    interface OnRefreshItemCallback{
        fun onCallback(good:Goods)
    }
}
