/*
 * Supplies the packaging-attribute tags for the goods dialog's flow layout and passes the user's
 * pick back to the dialog. A tag is drawn as chosen when its baseAttributeValues equals that of
 * combine.currentPackingAttr. Otherwise it is drawn as selectable when exsitFlag is 1, and greyed
 * when it is not. setSelected and isEnable use the same two tests, keeping the preselected tag and
 * the clickable tags consistent with the drawn style. The picked value goes into
 * dialog.selectedModel, the field the model-spec adapter writes as well.
 */
package com.cynolia.android.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cynolia.android.R
import com.cynolia.android.net.response.AttrCombine
import com.cynolia.android.net.response.PackagingAttrBean
import com.cynolia.library.view.flowlayout.FlowLayout
import com.cynolia.library.view.flowlayout.TagAdapter

class PackagingAttrTagAdapter(
    private val packagingAttrs: MutableList<PackagingAttrBean>,
    private val dialog: GoodsClusterDialog,
    private val combine: AttrCombine
) : TagAdapter<PackagingAttrBean>(packagingAttrs) {
    /**
     * 得到View，必须重写
     *
     * @param parent   视图容器
     * @param position 要渲染的位置
     * @param t        渲染的数据
     * @return 返回每个item要展示到界面上的View
     */
    override fun getView(parent: FlowLayout, position: Int, t: PackagingAttrBean?): View {
        val view = LayoutInflater.from(dialog.context).inflate(R.layout.view_goods_detail_models, parent, false) as TextView
        view.text = t?.baseAttributeValues
        // The chosen check comes before the flag check, so the current packing attribute is
        // highlighted whatever its exsitFlag.
        if (combine.currentPackingAttr?.baseAttributeValues == t?.baseAttributeValues) {
            view.setBackgroundResource(R.drawable.shape_goods_detail_model_select)
            view.setTextColor(ContextCompat.getColor(dialog.requireContext(), R.color.color_ff9500))
        } else {
            // For example, exsitFlag 1 gives the dark selectable style, while 0, any other value
            // or a null item gives the grey disabled style.
            if (t?.exsitFlag == 1) {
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
        // Reads packagingAttrs by position, so the position must be an index of the list given to
        // the base adapter.
        dialog.selectedModel = packagingAttrs[position]?.baseAttributeValues
    }

    override fun unSelected(position: Int, view: View?) {
    }

    override fun setSelected(position: Int, t: PackagingAttrBean?): Boolean {
        return t?.baseAttributeValues == combine.currentPackingAttr?.baseAttributeValues
    }

    /**
     * 设置某个item是否可以被点击
     *
     * @param position 对应位置
     * @return 是否可点击
     */
    override fun isEnable(position: Int, t: PackagingAttrBean?): Boolean {
        return t?.exsitFlag == 1
    }
}
