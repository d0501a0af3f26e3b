/*
 * Presenter for a tender-filter screen: it sends the list query and the filter-options query, and
 * passes the filter-options result and its end state to the view. It also builds three popup
 * views, for region, tender type and time type, and an animation that slides a popup in or out.
 * None of the popups return a choice to their caller; each confirmed choice is posted as an
 * EventBus event. isAttention switches the query's subscribeSearch flag and picks the event
 * classes that the type and time popups post. tenderTypeList is rebuilt on each type-popup build,
 * and tenderTimeTypeList is read here but never filled by this class.
 */
package com.cynolia.android.ui.tender

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.ClickUtil
import com.solledex.widget.button.TextButton
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.cynolia.android.R
import com.cynolia.android.eventbus.MyAttentionTimeTypeSelectEvent
import com.cynolia.android.eventbus.MyAttentionTypeSelectEvent
import com.cynolia.android.eventbus.TenderMultiAddressSelectEvent
import com.cynolia.android.eventbus.TenderTimeTypeSelectEvent
import com.cynolia.android.eventbus.TenderTypeSelectEvent
import com.cynolia.android.net.request.TenderFilterRequest
import com.cynolia.android.net.request.TenderPeerSearchRequest
import com.cynolia.android.net.response.TenderPeerSearchResponse
import com.cynolia.android.net.response.TenderTimeType
import com.cynolia.android.net.response.TenderType
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.util.AppRatioUtil
import com.cynolia.android.util.EachEdgeDivider
import com.cynolia.android.view.AddressMultiSelectLayout
import com.cynolia.android.view.LoadContainer

import org.greenrobot.eventbus.EventBus

class TenderFilterPresenter(mCtx: Context?, view: TenderFilterContact.View?, private val isAttention: Boolean = false): TenderFilterContact.Presenter {

    /**
     * Nullable; it is passed straight to LayoutInflater.from when each popup is built.
     */
    private val mCtx: Context?
    internal val view: TenderFilterContact.View?
    var tenderTypeList = ArrayList<TenderType>()
    /**
     * Time-type options used for descriptions and for the time popup; a caller must assign or fill
     * it first.
     */
    var tenderTimeTypeList = ArrayList<TenderTimeType>()

    init {
        this.mCtx = mCtx
        this.view = view
    }

    /**
     * Does nothing when lc is null; otherwise it mutates param in place before sending, and the
     * callback gets both lc and this presenter.
     */
    override fun getTenderFilterList(pageNo: Int, param: TenderFilterRequest.Param?, lc: LoadContainer?) {
        lc?.let {
            // Page numbers of 1 or less reset searchAfter, so a first-page query does not reuse
            // the value left from an earlier page.
            if (pageNo <= 1) {
                param?.let {
                    it.searchAfter = ""
                }
            }
            param?.let {
                it.subscribeSearch = if (isAttention) 1 else 0
            }
            TenderFilterRequest().requestAsync(param, TenderFilterCallback(lc,this))
        }
    }

    /*获取标讯筛选条件初始化*/
    override fun getTenderPeerSearch(currentPeerId: Int) {
        // Results only reach the view; both callbacks are skipped when view is null, and a null
        // response becomes a null argument.
        TenderPeerSearchRequest().requestAsync(TenderPeerSearchRequest.Param(currentPeerId), object: BaseCallback<TenderPeerSearchResponse>(false) {
            override fun onSuccess(resp: TenderPeerSearchResponse?, ext: UserCore?) {
                view?.tenderPeerSearchSuccess(resp?.data)
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                view?.tenderPeerSearchEnd(isSuccess)
            }
        })
    }

    /**
     * Builds a label from the selected type codes: null or empty gives the placeholder, otherwise
     * labels are joined with commas, e.g. [0,3] gives "招标公告,招标结果" and [-1] gives "全部类型".
     */
    fun getTenderTypesDesc(types: ArrayList<Int>?): String {
        var typeStr = ""
        types?.let {
            if (it.size == 0) {
                typeStr = "信息类型"
            } else {
                it.forEach {item ->
                    typeStr = "${typeStr}${getTenderTypeStr(item)},"
                }
            }
        }?:let {
            typeStr = "信息类型"
        }
        // Each loop pass appends a trailing comma, so the last one is cut here; the placeholder
        // branch has none.
        if (typeStr.endsWith(",")) {
            typeStr = typeStr.substring(0, typeStr.length - 1)
        }
        return typeStr
    }

    fun getTenderTypeStr(item: Int): String {
        var str = ""
        // Codes 0 to 3 have their own label; any other code, including -1, falls to the "all
        // types" label.
        when(item) {
            0-> {
                str = "招标公告"
            }
            1-> {
                str = "招标预告"
            }
            2-> {
                str = "招标变更"
            }
            3-> {
                str = "招标结果"
            }
            else-> {
                str = "全部类型"
            }
        }
        return str
    }

    fun getTenderTimeTypeDesc(timeType: Int?): String {
        var timeTypeDesc = ""
        // Falls back to the default label both when no option has this type and when the matching
        // option's msg is null.
        tenderTimeTypeList.firstOrNull { it.type == timeType }?.let {
            timeTypeDesc = it.msg ?: "更新时间"
        }?: let {
            timeTypeDesc = "更新时间"
        }
        return timeTypeDesc
    }

    /**
     * Always returns five rows, codes -1 to 3, where the last argument is the selected flag (1 or
     * 0).
     */
    fun getTenderTypeList(tenderTypeArr: ArrayList<Int>?): ArrayList<TenderType> {
        tenderTypeList.clear()
        // If -1 is present every row is selected; otherwise only the listed codes are, and the -1
        // row stays unselected even when all of 0 to 3 are listed, e.g. [1,2] gives flags
        // 0,0,1,1,0.
        if (tenderTypeArr?.contains(-1) == true) {
            tenderTypeList.add(TenderType("全部类型", -1,1))
            tenderTypeList.add(TenderType("招标公告", 0,1))
            tenderTypeList.add(TenderType("招标预告", 1,1))
            tenderTypeList.add(TenderType("招标变更", 2,1))
            tenderTypeList.add(TenderType("招标结果", 3,1))
        } else {
            tenderTypeList.add(TenderType("全部类型", -1,0))
            tenderTypeList.add(TenderType("招标公告", 0,if (tenderTypeArr?.contains(0) == true) 1 else 0))
            tenderTypeList.add(TenderType("招标预告", 1,if (tenderTypeArr?.contains(1) == true) 1 else 0))
            tenderTypeList.add(TenderType("招标变更", 2,if (tenderTypeArr?.contains(2) == true) 1 else 0))
            tenderTypeList.add(TenderType("招标结果", 3,if (tenderTypeArr?.contains(3) == true) 1 else 0))
        }
        return tenderTypeList
    }

    /**
     * The confirm callback posts the same event whether or not isAttention is set.
     */
    fun createMultiSelectAddressView(selectProvince: Int = 0, selectMapData: MutableMap<String, MutableMap<String, String>>? = null): View {
        val view = LayoutInflater.from(mCtx).inflate(R.layout.popup_tender_address_select, null)
        // Full app-screen width; the height comes from AppRatioUtil.screenRatio(1.25f).
        view.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getAppScreenWidth(), AppRatioUtil.screenRatio(1.25f))
        view.findViewById<AddressMultiSelectLayout>(R.id.tender_float_address)?.initData(selectProvince, selectMapData)
        view.findViewById<AddressMultiSelectLayout>(R.id.tender_float_address)?.setSelectCallback(object: AddressMultiSelectLayout.AddressConfirmCallback  {
            override fun onAddressConfirm(selectArea: Int, selectData: MutableMap<String, MutableMap<String, String>>, selectNameList: ArrayList<String>) {
                EventBus.getDefault().post(TenderMultiAddressSelectEvent(selectArea, selectData, selectNameList))
            }

        })
        return view
    }

    fun createTenderTypeView(tenderTypes: ArrayList<Int>?): View {
        val tenderTypes = getTenderTypeList(tenderTypes)
        val selectTenderTypeView = LayoutInflater.from(mCtx).inflate(R.layout.popup_tender_type,
            null)
        selectTenderTypeView.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getAppScreenWidth(),
            ViewGroup.LayoutParams.WRAP_CONTENT)

        val tenderTypeAdapter = TenderTypeAdapter()
        selectTenderTypeView.findViewById<RecyclerView>(R.id.rec_dialog_tender_type)?.adapter = tenderTypeAdapter
        selectTenderTypeView.findViewById<RecyclerView>(R.id.rec_dialog_tender_type)?.addItemDecoration(EachEdgeDivider.Builder().middle(mCtx?.resources?.getDimensionPixelSize(R.dimen.px_1)).setDividerColor(ColorUtils.getColor(R.color.c_edf0f2)).build())
        tenderTypeAdapter.setOnItemClickListener { adapter, view, position ->
            val currentType = tenderTypeAdapter.data[position].type
            val currentSelect = tenderTypeAdapter.data[position].select
            // Tapping the -1 row sets every row to the opposite of that row's old flag, e.g. from
            // 0 all rows become 1.
            if (currentType == -1) {
                tenderTypeAdapter.data.forEach {
                    it.select = if (currentSelect == 1) 0 else 1
                }
            } else {
                // Any other row flips alone, then the -1 row is set to 1 only if every other row
                // is now selected, and to 0 otherwise.
                tenderTypeAdapter.data.firstOrNull { it.type == currentType }?.let {
                    it.select = if (currentSelect == 1) 0 else 1
                }
                if (tenderTypeAdapter.data.all { it.type == -1 || it.select == 1 }) {
                    tenderTypeAdapter.data.firstOrNull { it.type == -1 }?.select = 1
                } else {
                    tenderTypeAdapter.data.firstOrNull { it.type == -1 }?.select = 0
                }
            }
            tenderTypeAdapter.notifyDataSetChanged()
        }
        // The rows come from getTenderTypeList, so the popup opens with the caller's current
        // selection.
        tenderTypeAdapter.replaceData(tenderTypes)

        selectTenderTypeView.findViewById<TextButton>(R.id.btn_tender_type_confirm)?.setOnClickListener {
            // Rapid repeat taps are dropped by ClickUtil.isFastDoubleClick, so no event is posted
            // for them.
            if (!ClickUtil.isFastDoubleClick()) {
                val typesTemp = tenderTypeAdapter.data.filter { it.select == 1 }
                var types = ArrayList<Int>()
                typesTemp.forEach {
                    it.type?.let { type -> types.add(type) }
                }
                // A selection that includes -1 is reduced to [-1]; an empty selection posts an
                // empty list, which getTenderTypesDesc shows as the placeholder.
                if (types.contains(-1)) {
                    types = arrayListOf(-1)
                }
                EventBus.getDefault().post(if (isAttention) MyAttentionTypeSelectEvent(types) else TenderTypeSelectEvent(types))
            }
        }
        return selectTenderTypeView
    }

    fun createTenderTimeTypeView(time: Int? = 0): View {
        // Local copy that the item click overwrites; the adapter gets only the starting value.
        var timeType: Int? = time

        val selectTimeTypeView = LayoutInflater.from(mCtx).inflate(R.layout.popup_tender_time_type,
            null)
        selectTimeTypeView.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getAppScreenWidth(),
            ViewGroup.LayoutParams.WRAP_CONTENT)

        val tenderTimeTypeAdapter = TenderTimeTypeAdapter(timeType)
        selectTimeTypeView.findViewById<RecyclerView>(R.id.rec_dialog_time_type)?.adapter = tenderTimeTypeAdapter
        selectTimeTypeView.findViewById<RecyclerView>(R.id.rec_dialog_time_type)?.addItemDecoration(EachEdgeDivider.Builder().middle(mCtx?.resources?.getDimensionPixelSize(R.dimen.px_1)).setDividerColor(ColorUtils.getColor(R.color.c_edf0f2)).build())
        tenderTimeTypeAdapter.setOnItemClickListener { adapter, view, position ->
            timeType = tenderTimeTypeAdapter.data[position].type ?: -1
            tenderTimeTypeAdapter.data[position].type = timeType
            tenderTimeTypeAdapter.notifyDataSetChanged()
            EventBus.getDefault().post(if (isAttention) MyAttentionTimeTypeSelectEvent(timeType) else TenderTimeTypeSelectEvent(timeType))
        }
        // Rows come from the shared tenderTimeTypeList, so the popup has no rows until that list
        // is filled.
        tenderTimeTypeAdapter.replaceData(tenderTimeTypeList)
        return selectTimeTypeView
    }

    fun animTenderPopup(container: View, content: View, bg: View, isShow: Boolean) {
        val animatorSet = AnimatorSet()
        // The duration is in milliseconds and applies to both parts of the set.
        animatorSet.duration = 240
        if (isShow) {
            // Opening slides content from 1600 px above to its place while bg fades in.
            val translate = ObjectAnimator.ofFloat(content, "translationY", -1600f, 0f)
            val alpha = ObjectAnimator.ofFloat(bg, "alpha", 0f, 1f)
            animatorSet.playTogether(translate, alpha)
            animatorSet.addListener(object: Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            animatorSet.start()
            // The container is made visible right after start, not at the end, so the slide is
            // seen.
            container.visibility = View.VISIBLE
        } else {
            // Closing slides content up by its own measured height, so it ends just out of view.
            val translate = ObjectAnimator.ofFloat(content, "translationY", 0f, -content.height * 1f)
            val alpha = ObjectAnimator.ofFloat(bg, "alpha", 1f, 0f)
            animatorSet.playTogether(translate, alpha)
            animatorSet.addListener(object: Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The container is hidden only at the end, so it stays visible while the close
                    // runs.
                    container.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })

            animatorSet.start()
        }
    }
}
