/*
 * Supplies the SKU-attribute tags for the goods dialog's flow layout and records the chosen SKU on
 * the dialog. Each tag shows attributeValues, but the chosen state is decided by skuNo, compared
 * with the goods detail's current SKU. Availability is decided by onSaleFlag equal to 1.
 * setSelected and isEnable use these same tests as the styling in getView. A pick sets both
 * dialog.selectedAttr and dialog.selectedSku; selectedSku is the value the buy-now listeners send
 * to the order page.
 */
package com.cynolia.android.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cynolia.android.R
import com.cynolia.android.net.response.AttrBean
import com.cynolia.android.net.response.GoodsDetailData
import com.cynolia.library.view.flowlayout.FlowLayout
import com.cynolia.library.view.flowlayout.TagAdapter

class SkuAttrTagAdapter(
    private val attrs: MutableList<AttrBean>,
    private val dialog: GoodsClusterDialog,
    private val goodsDetail: GoodsDetailData
) : TagAdapter<AttrBean>(attrs) {
    /**
     * 得到View，必须重写
     *
     * @param parent   视图容器
     * @param position 要渲染的位置
     * @param t        渲染的数据
     * @return 返回每个item要展示到界面上的View
     */
    override fun getView(parent: FlowLayout, position: Int, t: AttrBean?): View {
        val view = LayoutInflater.from(dialog.context).inflate(R.layout.view_goods_detail_models, parent, false) as TextView
        view.text = t?.attributeValues
        // Matching is by SKU number, so two SKUs showing the same text are still told apart.
        if (t?.skuNo == goodsDetail.skuInfo?.skuNo) {
            view.setBackgroundResource(R.drawable.shape_goods_detail_model_select)
            view.setTextColor(ContextCompat.getColor(dialog.requireContext(), R.color.color_ff9500))
        } else {
            // onSaleFlag 1 gives the selectable style; 0, any other value or a null item gives the
            // grey disabled style.
            if (t?.onSaleFlag == 1) {
                view.setBackgroundResource(R.drawable.shape_goods_detail_model_unselect)
                view.setTextColor(ContextCompat.getColor(dialog.requireContext(), R.color.color_333))
            } else {
                view.setBackgroundResource(R.drawable.shape_goods_detail_model_disable)
                view.setTextColor(ContextCompat.getColor(dialog.requireContext(), R.color.c_ced3d9))
            }
        }
        return view
    }

    /**
     * 当某个item被点击时触发
     *
     * @param position 对应位置
     * @param view     对应view
     */
    override fun onSelected(position: Int, view: View?) {
        val attrBean = attrs[position]
        dialog.selectedAttr = attrBean?.attributeValues
        // The SKU number stored here becomes the buy_now_sku_no extra when a buy-now listener
        // opens the order page.
        dialog.selectedSku = attrBean?.skuNo

    }

    override fun unSelected(position: Int, view: View?) {
    }

    override fun setSelected(position: Int, t: AttrBean?): Boolean {
        return t?.skuNo == goodsDetail.skuInfo?.skuNo
    }

    /**
     * 设置某个item是否可以被点击
     *
     * @param position 对应位置
     * @return 是否可点击
     */
    override fun isEnable(position: Int, t: AttrBean?): Boolean {
        return t?.onSaleFlag == 1
    }
}
