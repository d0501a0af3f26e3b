/*
 * Shows an after-sale service sheet built from the GoodsAfterSaleInfo given to the constructor.
 * onCreateView inflates the sheet, and onViewCreated wires the close button and title. It then
 * appends one section per policy that is present and whose isShow() is true, in fixed order:
 * install, guarantee, return, exchange. createAfterSaleItem builds each section and adds one
 * createItemCell row per policy entry. onActivityCreated then sizes the window full width at the
 * bottom and lets an outside touch cancel it, and getTheme supplies the style.
 */
package com.cynolia.android.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.solledex.widget.button.TextButton
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.cynolia.android.R
import com.cynolia.android.net.response.GoodsAfterSaleInfo
import com.cynolia.android.net.response.GoodsPolicyType

/**
 * 商品详情-售后服务
 */
class GoodsAfterSaleDialog(private val dataContent: GoodsAfterSaleInfo? = null) : AppCompatDialogFragment() {

    /**
     * 内容容器
     */
    private var rootView: LinearLayout ?= null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The content view only serves as the parent for resolving layout params; attachToRoot is
        // false, so the sheet is not added to it here.
        val decorView = dialog?.window?.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
        return inflater.inflate(R.layout.dialog_goods_after_sale, decorView,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If this id is missing, rootView stays null and every addView below is silently skipped
        // through the safe call.
        rootView = view.findViewById(R.id.list_good_after_sale)
        //关闭
        requireView().findViewById<TextButton>(R.id.goods_param_close)?.setOnClickListener {
            dismiss()
        }

        //标题
        requireView().findViewById<TextView>(R.id.goods_param_title)?.text = "售后服务"

        //安装政策
        dataContent?.installPolicy?.let { installPolicy ->
            if (installPolicy.isShow()) {
                rootView?.addView(createAfterSaleItem("安装政策", installPolicy.installPolicy))
            }
        }
        //保修政策
        dataContent?.guaranteePolicy?.let { guaranteePolicy ->
            if (guaranteePolicy.isShow()) {
                rootView?.addView(createAfterSaleItem("保修政策", guaranteePolicy.guaranteePolicy))
            }
        }
        //退货政策
        dataContent?.returnPolicy?.let { returnPolicy ->
            if (returnPolicy.isShow()) {
                rootView?.addView(createAfterSaleItem("退货政策", returnPolicy.returnPolicy))
            }
        }
        //换货政策
        dataContent?.exchangePolicy?.let { exchangePolicy ->
            if (exchangePolicy.isShow()) {
                rootView?.addView(createAfterSaleItem("换货政策", exchangePolicy.exchangePolicy))
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog's window exists by this point, so the size and gravity can be set here.
        dialog?.let { it ->
            it.setCanceledOnTouchOutside(true)
            it.window?.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }

    /**
     * A null or empty itemList yields a section with its title and no rows.
     */
    private fun createAfterSaleItem(title: String, itemList: List<GoodsPolicyType>?): View {
        val itemRoot = LayoutInflater.from(context).inflate(R.layout.dialog_goods_after_sale_item, null)
        itemRoot.findViewById<TextView>(R.id.after_sale_policy_title).text = title
        val content = itemRoot.findViewById<LinearLayout>(R.id.after_sale_policy_content)
        itemList?.let { list ->
            list.forEach {
                content.addView(createItemCell(it))
            }
        }
        // The view was inflated without a parent, so its layout params are set here; the 15dp
        // bottom margin is converted to pixels for the device density to space consecutive
        // sections.
        itemRoot.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = CommonUtil.dip2px(context, 15f)
        }
        return itemRoot
    }

    private fun createItemCell(item: GoodsPolicyType): View {
        // No layout params are set on the cell, so the container's addView gives it that
        // LinearLayout's default params.
        val cell = LayoutInflater.from(context).inflate(R.layout.dialog_goods_after_sale_item_value, null)
        val name = cell.findViewById<TextView>(R.id.after_sale_policy_item_name)
        val value = cell.findViewById<TextView>(R.id.after_sale_policy_item_value)
        name.text = item.serviceItemName
        value.text = item.serviceItemValue
        return cell
    }

}
