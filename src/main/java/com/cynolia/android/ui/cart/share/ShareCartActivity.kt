/*
 * Shows the cart's goods in a list, lets the user tick which ones to share, and opens a share
 * dialog with a web link built from the ticked goods. A goods row counts as selected when its
 * status is 1; the row checkboxes, the select-all box and the selected-count label all read or
 * write that one field on the adapter's data. The shared link, title and description are assembled
 * from the selected rows. A thumbnail is loaded on a worker thread before the dialog is shown on
 * the UI thread. Cart data arrives through getShareCart, which replaces the adapter contents and
 * refreshes both selection widgets.
 */
package com.cynolia.android.ui.cart.share

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.VDConfig
import com.cynolia.android.net.request.CartRequest
import com.cynolia.android.net.request.ShareCartRequest
import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.net.response.Goods
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.view.LoadContainer
import com.cynolia.android.view.ShareDialog
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.product.CartItemView
import com.cynolia.library.view.BaseLoadContainer
import java.io.ByteArrayOutputStream
import kotlin.concurrent.thread

class ShareCartActivity : BaseActivity() {

    /**
     * Set by getNoAndCounts to the first row with status 1; the share thread reads it afterwards
     * to load the thumbnail.
     */
    private var mFirstSelectedGoods: Goods? = null

    /**
     * The layout id is 0 because onCreateDefViewHolder builds every row as a CartItemView in code
     * instead of inflating a layout.
     */
    var mAdapter: BaseQuickAdapter<Goods, BaseViewHolder> = object : BaseQuickAdapter<Goods, BaseViewHolder>(0) {

        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            return createBaseViewHolder(CartItemView(mContext))
        }

        override fun convert(helper: BaseViewHolder, item: Goods?) {
            (helper.itemView as CartItemView).update(item)
            // The checkbox listener is attached only when the row view actually contains cartCk,
            // so rows without it don't register a child click.
            if (helper.itemView.findViewById<AppCompatCheckBox>(R.id.cartCk) != null) {
                helper.addOnClickListener(R.id.cartCk)
            }
        }
    }

    private var mEmptyView: View? = null

    override fun loadView() {
        setContentView(R.layout.activity_share_cart)
    }

    override fun initListener() {
        // Child clicks on a row checkbox copy its new checked state into that row's status.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.cartCk -> {
                    val ck = view as AppCompatCheckBox
                    val select = ck.isChecked
                    val item = mAdapter.getItem(position)
                    updateCartGoodsSelect(ck, select, item?.carMxId, position)
                }
            }
        }

        // Holds the EditText text from the moment the keyboard opened, so the value can be
        // restored or passed on as the old count when it closes.
        var pre = ""

        // Keyboard shown: remember the count being edited; keyboard hidden: apply or restore it
        KeyboardUtils.registerSoftInputChangedListener(this) { s ->
            val v = currentFocus
            if (v is EditText) {
                // s is the soft input height, so any value above zero means the keyboard is
                // showing.
                if (s > 0) {
                    pre = v.text.toString()
                } else {
                    if (v.text.toString() != pre) {
                        // An empty field on close is reset to the earlier text instead of being
                        // applied.
                        if (v.text.isNullOrEmpty()) {
                            v.setText(pre)
                        } else {
                            // The NumEditor is looked up in the list row that currently holds
                            // focus, and it receives the old and new counts. For example, pre "3"
                            // and typed "5" give edit(3, 5); if pre isn't numeric, the editor's
                            // current number is used as the old value.
                            val shareCartRv = findViewById<RecyclerView>(R.id.shareCartRv)
                            val focusedChild = shareCartRv?.focusedChild
                            val editor = focusedChild?.findViewById<NumEditor>(R.id.itemCartNE)
                            editor?.edit(pre.toIntOrNull() ?: editor.number, (v.text.toString()).toInt())
                        }
                    }
                    // Clearing focus on close means the next keyboard opening records a fresh pre
                    // value.
                    v.clearFocus()
                }
            }
        }

        findViewById<AppCompatCheckBox?>(R.id.cartSelectAll)?.setOnClickListener {
            // The click has already toggled the box, so its isChecked is the state to apply to
            // every row.
            cartSelectStateUpdateAll(findViewById<AppCompatCheckBox>(R.id.cartSelectAll).isChecked)
        }


        findViewById<TextView?>(R.id.shareCart)?.setOnClickListener {
            // The share path runs only when at least one row is selected, which also satisfies
            // getNoAndCounts' need for a non-empty selection.
            if (updateSelectedCount() > 0) {
                val params = Bundle()
                params.putString("shareType", "10")
                params.putString("showQQShare", "0")
                var phoneNumber = SP.getString("flutter.loginPhone", "")
                // The stored login phone is masked only when it passes the mobile check; any other
                // value goes into the URL and title unchanged.
                if (StringUtil.isMobile(phoneNumber)) {
                    phoneNumber = StringUtil.phoneHideCenter(phoneNumber)
                }
                params.putString(
                    "share_dialog_web_url",
                    getCombinedWebUrl(phoneNumber)
                )
                params.putString("share_dialog_title", "来自${phoneNumber}的采购清单")
                // Index 2 of getNoAndCounts is the comma-joined names of the selected goods.
                params.putString("share_dialog_desc", getNoAndCounts()?.get(2))
                showLoading()

                // Glide's submit().get() blocks until the bitmap is ready, so the thumbnail is
                // fetched off the main thread.
                thread {
                    if (mFirstSelectedGoods != null) {
                        // Any failure while loading or compressing is swallowed, and the dialog
                        // then opens without a "thumb" entry.
                        runCatching {
                            val bmp =
                                Glide.with(this@ShareCartActivity)
                                    .asBitmap()
                                    .load(mFirstSelectedGoods?.picUrl)
                                    .submit(96, 96)
                                    .get()
                            val output = ByteArrayOutputStream()
                            bmp?.compress(Bitmap.CompressFormat.PNG, 90, output)
                            params.putByteArray("thumb", output.toByteArray())
                        }

                        runOnUiThread {
                            // The dialog is shown only if the activity is still in a usable state
                            // when the worker finishes.
                            if (activityStateOk) {
                                hideLoading()
                                ShareDialog(this@ShareCartActivity, params).show(
                                    supportFragmentManager,
                                    "ShareCartShareDialog"
                                )
                            }
                        }
                    }
                }
            } else {
                ToastUtils.showShort(R.string.selectGoodsFirst)
            }
        }

        findViewById<LoadContainer?>(R.id.shareCartLC)?.setOnLoadListener(object : BaseLoadContainer.OnLoadListener {
            override fun onLoad() {
                getShareCart()
            }
        })
    }

    private fun getCombinedWebUrl(phoneNumber: String?): String {
        // For rows A (count 2) and B (count 1), this produces
        // ...dispatch.html#/sharecart?skuNos=A,B&skuCounts=2,1&sharePhone=<phone>.
        val goodsNos = getNoAndCounts()
        return StringBuilder().append(getWebUrl())
            .append("dispatch.html#/sharecart?")
            .append("skuNos=")
            .append(goodsNos?.get(0))
            .append("&skuCounts=")
            .append(goodsNos?.get(1))
            .append("&sharePhone=" + phoneNumber)
            .toString()
    }

    /**
     * Returns three comma-joined strings in fixed positions: SKU numbers, counts, and names of all
     * rows with status 1, in list order. It also records the first such row as a side effect.
     */
    private fun getNoAndCounts(): ArrayList<String>? {
        val result = arrayListOf("", "", "")
        var skuNos = ""
        var skuCounts = ""
        var goodsNames = ""
        var firstSelectedGoods: Goods? = null
        mAdapter.data?.forEach {
            if (it?.status == 1) {
                if (firstSelectedGoods == null) {
                    firstSelectedGoods = it
                }
                skuNos = "$skuNos${it.skuNo},"
                skuCounts = "$skuCounts${it.goodsCount},"
                goodsNames = "$goodsNames${it.skuName},"
            }
        }
        mFirstSelectedGoods = firstSelectedGoods
        // Drop the trailing comma
        skuNos = skuNos.substring(0, skuNos.length - 1)
        skuCounts = skuCounts.substring(0, skuCounts.length - 1)
        goodsNames = goodsNames.substring(0, goodsNames.length - 1)
        result[0] = skuNos
        result[1] = skuCounts
        result[2] = goodsNames
        return result
    }


    private fun getWebUrl(): String {
        // The environment flag picks the pre-release base URL only for "pre"; every other value
        // falls back to the production URL.
        return if (VDConfig.ENV == "pre") VDConfig.BASE_URL_PRE else VDConfig.BASE_URL_PRD
    }

    private fun cartSelectStateUpdateAll(select: Boolean) {
        mAdapter.data.forEach {
            it.status = if (select) 1 else 0
        }
        // The whole list is redrawn so every row checkbox reflects the new status.
        mAdapter.notifyDataSetChanged()
        updateSelectedCount()
        updateAllCheckStatus()
    }

    private fun updateCartGoodsSelect(
        ck: AppCompatCheckBox,
        select: Boolean,
        carMxId: Int?,
        position: Int
    ) {
        // Only the model is updated here; the clicked checkbox already shows the new state, so the
        // row isn't rebound.
        mAdapter.getItem(position)?.status =
            if (select) 1 else 0

        updateAllCheckStatus()

        updateSelectedCount()
    }

    /**
     * Counts rows with status 1, writes the count into the label with the number coloured, and
     * hides the label when the count is zero. The count is returned so the share button can gate
     * on it.
     */
    fun updateSelectedCount(): Int {
        var count = 0
        mAdapter.data.forEach {
            if (it.status == 1) {
                count++
            }
        }
        findViewById<TextView?>(R.id.cartSelectedCount)?.text =
            SpannableStringBuilder("已选")
                .append(count.toString(), ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append("种商品")
        findViewById<TextView?>(R.id.cartSelectedCount)?.visibility =
            if (count == 0) View.GONE else View.VISIBLE
        return count
    }

    /**
     * The select-all box is checked only when every row has status 1. An empty list leaves select
     * true, so the box shows as checked.
     */
    fun updateAllCheckStatus() {
        var select = true
        mAdapter.data?.let {
            for (i in it.indices) {
                if (it[i]?.status != 1) {
                    select = false
                    break
                }
            }
        }
        findViewById<AppCompatCheckBox?>(R.id.cartSelectAll)?.isChecked = select
    }

    override fun doLogic() {
        initTitleBar(getString(R.string.shareCartGoods))

        findViewById<RecyclerView?>(R.id.shareCartRv)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(it.context).color(Color.TRANSPARENT)
                    .sizeResId(R.dimen.px_20).showLastDivider().build()
            )
            // Binding ties the adapter to this RecyclerView, which the empty view and child click
            // handling rely on.
            mAdapter.bindToRecyclerView(it)
        }

        findViewById<LoadContainer?>(R.id.shareCartLC)?.let {
            // Loading the container goes through the load listener registered in initListener,
            // which calls getShareCart.
            it.showLoading()
            it.load()
        }
    }

    private fun getShareCart() {
        ShareCartRequest().requestAsync(CartRequest.Param(0, null),
            object : CallBackWithLC<CartResponse>(findViewById<LoadContainer>(R.id.shareCartLC)) {
                override fun onSuccess(data: CartResponse?, user: UserCore?) {
                    super.onSuccess(data, user)
                    data?.data?.let {
                        it.goodsList?.let { it1 ->
                            mAdapter.replaceData(it1.filterNotNull())
                            if (it1.isEmpty()) {
                                findViewById<LinearLayout?>(R.id.bottomShare)?.visibility = View.GONE
                                // The empty view is inflated once and reused on later loads.
                                if (mEmptyView == null) {
                                    mEmptyView =
                                        this@ShareCartActivity.layoutInflater.inflate(
                                            R.layout.empty_share_cart,
                                            null,
                                            false
                                        )
                                }
                                mAdapter.emptyView = mEmptyView
                            }
                        }
                        // Both selection widgets are recomputed from the new data, since server
                        // rows carry their own status values.
                        updateAllCheckStatus()
                        updateSelectedCount()
                    }
                }

                override fun onException(exception: BaseCallback.Exception, content: Any?) {
                    super.onException(exception, content)
                }
            })
    }

    override fun clickEvent(view: View) {
        // do nothing
    }

}
