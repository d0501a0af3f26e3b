/*
 * Supplies the model-spec tags for a flow layout in the goods dialog and reports the user's pick
 * back to the dialog. Each tag is an inflated TextView. It is styled as chosen when its
 * modelSpecShow text equals that of the goods detail's current SKU; otherwise it is selectable or
 * greyed, depending on allOffFlag. setSelected and isEnable repeat these two tests, so the drawn
 * style, the preselected tag and the tags that accept clicks stay in step. A pick is written to
 * dialog.selectedModel, a field the packaging, primary and second attribute adapters also write.
 */
package com.cynolia.android.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cynolia.android.R
import com.cynolia.android.net.response.GoodsDetailData
import com.cynolia.android.net.response.MsAndAttr
import com.cynolia.library.view.flowlayout.FlowLayout
import com.cynolia.library.view.flowlayout.TagAdapter

class ModelSpecTagAdapter(
    private val models: List<MsAndAttr>,
    private val dialog: GoodsClusterDialog,
    private val goodsDetail: GoodsDetailData
) : TagAdapter<MsAndAttr>(models) {
    /**
     * 得到View，必须重写
     *
     * @param parent   视图容器
     * @param position 要渲染的位置
     * @param t        渲染的数据
     * @return 返回每个item要展示到界面上的View
     */
    override fun getView(parent: FlowLayout, position: Int, t: MsAndAttr?): View {
        val view = LayoutInflater.from(dialog.context).inflate(R.layout.view_goods_detail_models, parent, false) as TextView
        view.text = t?.modelSpecShow
        // Matching is by display text, not by SKU number; if both the tag's text and the current
        // SKU's text are null, the tag is drawn as chosen.
        if (t?.modelSpecShow == goodsDetail.skuInfo?.modelSpecShow) {
            view.setBackgroundResource(R.drawable.shape_goods_detail_model_select)
            view.setTextColor(ContextCompat.getColor(dialog.requireContext(), R.color.color_ff9500))
        } else {
            // Only allOffFlag 0 counts as selectable; a flag of 1, any other value, or a null item
            // falls through to the grey disabled style.
            if (t?.allOffFlag == 0) {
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
        // The item is looked up by position in models, the list the base adapter was built with,
        // rather than taken as a bound item.
        dialog.selectedModel = models[position]?.modelSpecShow

    }

    override fun unSelected(position: Int, view: View?) {
    }

    override fun setSelected(position: Int, t: MsAndAttr?): Boolean {
        return t?.modelSpecShow == goodsDetail.skuInfo?.modelSpecShow
    }

    /**
     * 设置某个item是否可以被点击
     *
     * @param position 对应位置
     * @return 是否可点击
     */
    override fun isEnable(position: Int, t: MsAndAttr?): Boolean {
        return t?.allOffFlag == 0
    }
}
