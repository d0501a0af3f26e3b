/*
 * Lets the user choose which tender information types to follow, and reports the choice through
 * EventBus. The activity reads the current selection from its intent. getTenderTypeList turns that
 * selection into a fixed list of five entries, which createTenderTypeView shows in a RecyclerView.
 * Taps toggle entries and keep the entry coded -1 in step with the others. The confirm button
 * gathers the selected codes, posts an EditAttentionTypeSelectEvent and closes the activity.
 */
package com.cynolia.android.ui.tender

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.solledex.util.ClickUtil
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.EditAttentionTypeSelectEvent
import com.cynolia.android.net.response.TenderType
import com.cynolia.android.util.EachEdgeDivider

import kotlinx.android.synthetic.main.activity_tender_select_type.*
import kotlinx.android.synthetic.main.popup_tender_type.view.*

import org.greenrobot.eventbus.EventBus

/**
 * 设置关注的招标类型
 */
class AttentionSelectTypeActivity : BaseActivity() {

    /**
     * Codes of the types already chosen, read from the intent extra "attention_select_type"; stays
     * empty when the extra is missing.
     */
    private var attentionTypes = arrayListOf<Int>()

    /**
     * getTenderTypeList clears and refills this list on every call and returns it, so each call
     * rebuilds the same list object.
     */
    var tenderTypeList: ArrayList<TenderType> = arrayListOf()

    override fun loadView(){
        setContentView(R.layout.activity_tender_select_type)
    }

    override fun initListener() {
        initTitleBar("选择信息类型")
        intent?.run {
            attentionTypes = getIntegerArrayListExtra("attention_select_type") ?: arrayListOf()
        }
    }

    override fun doLogic() {
        // Clearing the container first means repeated calls leave one selector instead of stacking
        // them; the selection shown comes from attentionTypes as set in initListener.
        container_select_type?.removeAllViews()
        container_select_type?.addView(createTenderTypeView(attentionTypes))
    }

    override fun clickEvent(view: View) {
        when (view.id) {
        }
    }
    /**
     * 信息类型选择框
     */
    fun createTenderTypeView(tenderTypes: ArrayList<Int>): View {
        // The flags in tenderTypes decide only the initial state; the tap and confirm handlers
        // below act on this adapter's data alone.
        val tenderTypeList = getTenderTypeList(tenderTypes)
        val tenderLayout = LayoutInflater.from(this)
            .inflate(R.layout.popup_tender_type, null)
        // The width is the app screen width and the height wraps the list.
        tenderLayout.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getAppScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)

        val tenderTypeAdapter =
            object : BaseQuickAdapter<TenderType, BaseViewHolder>(R.layout.item_tender_type) {
                override fun convert(helper: BaseViewHolder, item: TenderType?) {
                    // select == 1 draws the row as chosen, with a blue bold name and icon_yes2 in
                    // blue; any other value gives a black normal name and icon_radio1 in grey.
                    item?.apply {
                        helper.itemView.findViewById<TextView>(R.id.item_tender_type_name)?.text =
                            msg
                        helper.itemView.findViewById<TextView>(R.id.item_tender_type_name)
                            ?.setTextColor(
                                ColorUtils.getColor(
                                    if (select == 1)
                                        R.color.blue_light
                                    else {
                                        R.color.color_000
                                    }
                                )
                            )
                        helper.itemView.findViewById<TextView>(R.id.item_tender_type_name)
                            ?.typeface =
                            (Typeface.defaultFromStyle(if (select == 1) Typeface.BOLD else Typeface.NORMAL))
                        helper.itemView.findViewById<TextView>(R.id.item_tender_type_select)?.text =
                            (helper.itemView.context.getString(
                                if (select == 1) {
                                    R.string.icon_yes2
                                } else {
                                    R.string.icon_radio1
                                }
                            ))
                        helper.itemView.findViewById<TextView>(R.id.item_tender_type_select)
                            ?.setTextColor(
                                ColorUtils.getColor(if (select == 1) R.color.blue_light else R.color.color_ccc)
                            )
                    }
                }
            }
        tenderLayout?.rec_dialog_tender_type?.adapter = tenderTypeAdapter
        tenderLayout?.rec_dialog_tender_type?.addItemDecoration(
            EachEdgeDivider.Builder()
                .middle(resources?.getDimensionPixelSize(R.dimen.px_1))
                .last(resources?.getDimensionPixelSize(R.dimen.px_1))
                .setDividerColor(ColorUtils.getColor(R.color.c_edf0f2))
                .build()
        )
        tenderTypeAdapter?.setOnItemClickListener { adapter, view, position ->
            val type = tenderTypeAdapter?.data?.get(position)?.type
            val select = tenderTypeAdapter?.data?.get(position)?.select
            // Tapping the -1 entry sets every entry, itself included, to the opposite of that
            // entry's old flag: if -1 was 0, all five become 1.
            if (type == -1) {
                tenderTypeAdapter?.data?.forEach { item ->
                    item?.select = if (select == 1) 0 else 1
                }
            } else {
                // Any other entry toggles on its own, and then the -1 entry is recomputed so that
                // it is 1 only when every other entry is 1. Example: all five are selected and
                // code 0 is tapped, so 0 drops to 0, isAll is false and -1 drops to 0.
                tenderTypeAdapter?.data?.firstOrNull() { it.type == type }?.select =
                    if (select == 1) 0 else 1
                val isAll =
                    tenderTypeAdapter.data?.all { it.type == -1 || it.select == 1 } ?: false
                if (isAll) {
                    tenderTypeAdapter.data?.firstOrNull { it.type == -1 }?.select = 1
                } else {
                    tenderTypeAdapter.data?.firstOrNull { it.type == -1 }?.select = 0
                }
            }
            // Every row is redrawn, because a single tap can change several flags.
            tenderTypeAdapter.notifyDataSetChanged()
        }
        tenderTypeAdapter?.replaceData(tenderTypeList)
        tenderLayout?.btn_tender_type_confirm?.setOnClickListener {
            if (!ClickUtil.isFastDoubleClick()) {
                val typeList: ArrayList<Int> = arrayListOf()
                // Collects the codes of the rows whose flag is 1.
                tenderTypeAdapter.data?.filter {
                    it.select == 1
                }?.mapNotNull {
                    it.type
                }?.let { typeList.addAll(it) }
                // A selection that includes -1, or that is empty, is replaced by just [-1], so
                // choosing all and choosing none both post [-1].
                if(typeList?.contains(-1) == true || typeList.size<=0){
                    typeList.clear()
                    typeList.add(-1)
                }
                // Posts the list together with TenderTool.getTenderTypesDesc's result for it, then
                // closes the screen.
                EventBus.getDefault().post(EditAttentionTypeSelectEvent(typeList,TenderTool.getTenderTypesDesc(typeList))) //当前选中的招标类型信息
                finish()
            }
        }
        return tenderLayout
    }

    /**
     * 获取招标类型信息
     */
    fun getTenderTypeList(tenderTypeArr: ArrayList<Int>?): ArrayList<TenderType> {
        tenderTypeList.clear()
        // If the input holds -1, all five entries are built with 1 as the third argument.
        // Otherwise -1 gets 0, and each of codes 0 to 3 gets 1 only if the input contains it, so
        // [1,3] marks just those two. A null input gives all zeros.
        if (tenderTypeArr?.contains(-1) == true) {
            tenderTypeList.add(TenderType("全部类型", -1, 1))
            tenderTypeList.add(TenderType("招标公告", 0, 1))
            tenderTypeList.add(TenderType("招标预告", 1, 1))
            tenderTypeList.add(TenderType("招标变更", 2, 1))
            tenderTypeList.add(TenderType("招标结果", 3, 1))
        } else {
            tenderTypeList.add(TenderType("全部类型", -1, 0))
            tenderTypeList.add(
                TenderType(
                    "招标公告",
                    0,
                    if (tenderTypeArr?.contains(0) == true) 1 else 0
                )
            )
            tenderTypeList.add(TenderType("招标预告", 1, if (tenderTypeArr?.contains(1) == true) 1 else 0))
            tenderTypeList.add(TenderType("招标变更", 2, if (tenderTypeArr?.contains(2) == true) 1 else 0))
            tenderTypeList.add(TenderType("招标结果", 3, if (tenderTypeArr?.contains(3) == true) 1 else 0))
        }
        return tenderTypeList
    }
}
