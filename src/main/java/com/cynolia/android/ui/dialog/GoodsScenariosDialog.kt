/*
 * Shows a bottom sheet listing service policy entries from a GoodsScenarios object. onViewCreated
 * wires the close button and finds the container. When the data says it should be shown, it adds
 * one section built from the departmentName list. onActivityCreated then sizes the window and
 * anchors it to the bottom. Each section is a layout holding one name/value row for every
 * GoodsPolicyType entry.
 */
package com.cynolia.android.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.solledex.widget.button.TextButton
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.cynolia.android.R
import com.cynolia.android.net.response.GoodsPolicyType
import com.cynolia.android.net.response.GoodsScenarios

class GoodsScenariosDialog(private val dataContent: GoodsScenarios? = null): AppCompatDialogFragment() {
    /**
     * Container for the sections; it stays null if the layout has no list_good_scenarios view, and
     * then nothing is added.
     */
    private var rootView: LinearLayout? = null
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.dialog_goods_scenarios,
                dialog?.window?.findViewById(android.R.id.content)
                , false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.apply {
            setCanceledOnTouchOutside(true)
        }?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextButton>(R.id.goods_param_close)?.setOnClickListener {
            dismiss()
        }
        rootView = view.findViewById(R.id.list_good_scenarios)
        dataContent?.let {
            // Nothing is added when dataContent is null or isShow() returns false, which leaves
            // only the empty container and the close button.
            if (it.isShow() && rootView != null) {
                rootView!!.addView(createScenariosItem(it.departmentName))
            }
        }
    }

    private fun createScenariosItem(itemList: List<GoodsPolicyType>?): View {
        // Inflated without a parent, so the view carries no layout params until they are set
        // below.
        val scenariosItemView =
                LayoutInflater.from(context).inflate(R.layout.dialog_goods_scenarios_item, null)
        val linearScenariosLayout =
                scenariosItemView.findViewById<LinearLayout>(R.id.scenarios_content)

        // A null list still produces a section; it just has no rows.
        if (itemList != null) {
            for (item in itemList) {
                linearScenariosLayout.addView(createItemCell(item))
            }
        }
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Converts 30 dp to pixels for the current screen, about 90 px at density 3, to space this
        // section from whatever follows it.
        layoutParams.bottomMargin = CommonUtil.dip2px(context, 30F)
        scenariosItemView.layoutParams = layoutParams

        return scenariosItemView
    }

    private fun createItemCell(item: GoodsPolicyType): View {
        // Builds one row per policy entry, with serviceItemName in the name label and
        // serviceItemValue in the value label.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_goods_scenarios_item_value, null)
        val tvScenariosName = view.findViewById<TextView>(R.id.scenarios_item_name)
        val tvScenariossValue = view.findViewById<TextView>(R.id.scenarios_item_value)
        tvScenariosName.text = item.serviceItemName
        tvScenariossValue.text = item.serviceItemValue

        return view
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }
}
