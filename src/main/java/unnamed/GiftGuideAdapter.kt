/*
 * Turns a possibly null list of GiftGoodInfo into RecyclerView rows showing name, image, market
 * price and rule message. A row tap dismisses the bottom sheet dialog that hosts the list, then
 * routes to the goods detail screen with that row's skuNo.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.response.GiftGoodInfo

/**
 * A null mData gives zero rows through getItemCount, so RecyclerView never binds a position for
 * it.
 */
class GiftGuideAdapter(
    private val mData: List<GiftGoodInfo>?,
    private val  dialogP: BottomSheetDialog?,
    private val ctx: Context?
) :
    RecyclerView.Adapter<GiftGuideAdapter.MyViewHolder>() {

    // 重写onCreateViewHolder方法，返回一个自定义的ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // 实例化展示的view
        val v = LayoutInflater.from(parent.context).inflate(R.layout.gift_guide_bottom_sheet_item, parent, false)
        // 实例化viewholder
        return MyViewHolder(v)
    }

    // 重写onBindViewHolder方法，将数据绑定到视图上
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val cartBean = mData?.get(position)
        holder.itemView.findViewById<TextView>(R.id.goodName).text = cartBean?.skuName
        // Glide loads picUrl into goodImg and ties the request to that view's lifecycle.
        holder.itemView.findViewById<ImageView>(R.id.goodImg)
            ?.let { Glide.with(it).load(cartBean?.picUrl).into(holder.itemView.findViewById<ImageView>(R.id.goodImg))}
        // Price text is set only for a non-null item; with marketPrice 99 and priceUnitName 元 it
        // reads 市场价：99元.
        if (cartBean != null) {
            holder.itemView.findViewById<TextView>(R.id.price).text = "市场价：${cartBean.marketPrice}${cartBean.priceUnitName}"
        }
        if (cartBean != null) {
            holder.itemView.findViewById<TextView>(R.id.tip).text = cartBean.activityRuleMessage
        }

        // The listener keeps the cartBean read for this position, and it dismisses the dialog
        // before the jump.
        holder.itemView.setOnClickListener {
            // 处理点击事件
            dialogP?.dismiss()
            FlutterToNativeRoute.jumpToGoodsDetail(ctx, cartBean?.skuNo)
        }

    }

    // 重写getItemCount方法，返回数据的条数
    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    // 自定义ViewHolder
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
