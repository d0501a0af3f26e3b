/*
 * Screen for creating, editing or deleting the user's tender subscription, made up of an area
 * selection, type list, keyword list and a push flag. On start it fetches the current subscription
 * from the server and, if one exists, takes its id, switches to edit mode and restores each
 * selection into its field and label. The area, type and keyword rows open picker screens, and the
 * @Subscribe methods replace the matching field when the EditAttention*SelectEvent events arrive.
 * Submit validates the fields and then sends an add or an edit request depending on hasSubId,
 * while delete asks for confirmation first. The activity registers with EventBus in initListener
 * and unregisters in onDestroy, so selection events are only received between those two calls.
 */
package com.cynolia.android.ui.tender

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.solledex.widget.toast.XToast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.EditAttentionAreaSelectEvent
import com.cynolia.android.eventbus.EditAttentionKeywordsSelectEvent
import com.cynolia.android.eventbus.EditAttentionTypeSelectEvent
import com.cynolia.android.eventbus.MyAttentionDeleteEvent
import com.cynolia.android.net.request.AttentionAddRequest
import com.cynolia.android.net.request.AttentionDeleteRequest
import com.cynolia.android.net.request.AttentionEditRequest
import com.cynolia.android.net.request.AttentionInfoRequest
import com.cynolia.android.net.response.AttentionInfoResponse
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import java.util.TreeMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AttentionModifyActivity : BaseActivity()  {

    /**
     * Starts from the intent extra and is then overwritten by the server answer in
     * checkAttentionState; on submit it decides between an edit and an add.
     */
    private var hasSubId: Boolean = false
    /**
     * Server id of the existing subscription, sent with edit and delete requests; it stays null
     * until checkAttentionState stores one.
     */
    private var mSubId: Int? = null

    override fun loadView() {
        setContentView(R.layout.activity_attention_modify)
    }

    override fun initListener() {
        // Registered before any picker can be opened, so the selection events handled by the
        // @Subscribe methods below can reach this instance.
        EventBus.getDefault().register(this)

        val intent = intent
        if (intent != null) {
            hasSubId = intent.getBooleanExtra("attention_from_edit", false);
        }

        LogUtils.e("HasSubId====---->", hasSubId)
        // The title here is only a first guess from the extra; checkAttentionState sets it again
        // once the server says whether a subscription exists.
        initTitleBar("${if (hasSubId) "编辑" else "新建"}订阅", getString(R.string.icon_app_left), null, R.color.color_fff)

        findViewById<LinearLayout>(R.id.layout_attention_select_area)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_attention_select_type)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_attention_select_keywords)?.setOnClickListener(this)
        findViewById<TextView>(R.id.attention_submit)?.setOnClickListener(this)
        findViewById<TextView>(R.id.attention_delete)?.setOnClickListener(this)
        // Only records the user's choice; the value is sent as 1 or 0 by the add and edit
        // requests.
        findViewById<SwitchCompat>(R.id.switch_attention_push)?.setOnCheckedChangeListener { compoundButton, b ->
            pushSwitch = b
        }
    }

    override fun doLogic() {
        checkAttentionState();
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.attention_delete -> {
                XDialog(this)
                    .setEnterText("确认")
                    .setEnterTextColor(ColorUtils.getColor(R.color.c_e64545))
                    .setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_000))
                    .setTitle("确定删除该订阅器?")
                    .setListener(object : DialogListener {
                        override fun doEnter(dialog: Dialog?) {
                            // The loading indicator shown here is hidden in the onLoadEnd callback
                            // of deleteAttentionInfo.
                            showLoading()
                            deleteAttentionInfo()
                        }

                        override fun doCancel(dialog: Dialog?) {
                            super.doCancel(dialog)
                        }

                        override fun doDismiss() {
                            super.doDismiss()
                        }
                    })
                    .build()
            }
            R.id.layout_attention_select_area -> {
                // The current province tab and area map are handed to the picker through its
                // companion fields; the cast only changes the declared type, so the picker gets
                // this same map object.
                AttentionSelectAreaActivity.start(this, selectProvince, selectAreaMap as MutableMap<String, MutableMap<String, String>>?)
            }
            R.id.layout_attention_select_type -> {
                // The current type list goes in as an extra; attentionTypeSelect applies any
                // EditAttentionTypeSelectEvent that comes back.
                ActivityUtils.startActivity(Intent(this, AttentionSelectTypeActivity::class.java)
                    .putExtra("attention_select_type", selectAttentionTypes))
            }
            R.id.layout_attention_select_keywords -> {
                ActivityUtils.startActivity(Intent(this, AttentionSelectKeywordsActivity::class.java)
                    .putExtra("attention_select_keywords", selectAttentionKeywords))
            }
            R.id.attention_submit -> {
                // When validation fails nothing is sent and no loading is shown; checkCommitData
                // has already shown its toast.
                if (checkCommitData()) {
                    showLoading()

                    if (hasSubId) {
                        editAttentionInfo()
                    } else {
                        addAttentionInfo()
                    }
                }
            }
        }
    }

    // 拉取订阅器状态
    private fun checkAttentionState() {
        // Sent with no params. If the response or its data is null, nothing is changed and the
        // defaults and the mode taken from the extra stay in place.
        AttentionInfoRequest().requestAsync(null,
            object : BaseCallback<AttentionInfoResponse>() {
                override fun onSuccess(response: AttentionInfoResponse?, userCore: UserCore?) {
                    response?.data?.let {
                        mSubId = it.subscribeId
                        // A null subscribeId means there is no subscription yet, which switches
                        // the screen to create mode even when the intent asked for edit.
                        hasSubId = it.subscribeId != null
                        pushSwitch = it.pushFlag == 1
                        findViewById<SwitchCompat>(R.id.switch_attention_push)?.isChecked = it.pushFlag == 1
                        // The delete button only shows when there is a subscription to delete.
                        findViewById<TextView>(R.id.attention_delete)?.visibility = if (hasSubId) View.VISIBLE else View.GONE
                        setTitleText("${if (hasSubId) "编辑" else "新建"}订阅")

                        // 地区
                        try {
                            // infoAreaName and infoArea arrive as JSON strings and are parsed into
                            // untyped maps, then cast. Each of the three restore blocks has its
                            // own try/catch, so a bad area string does not stop types or keywords
                            // from loading.
                            var areaNames = GsonUtils.fromJson(it.infoAreaName, Map::class.java)
                            var selectArea = GsonUtils.fromJson(it.infoArea, Map::class.java)
                            selectAreaMap = TenderTool.tenderSetExpendNames(selectArea as Map<String, List<String>>?, areaNames as MutableMap<String, String>?)
                            selectAreaNames = TenderTool.getTenderAreaMapShowNames(selectAreaMap, areaNames as MutableMap<String, String>?)
                            findViewById<TextView>(R.id.tv_attention_select_area)?.text = selectAreaNames
                        } catch (e: java.lang.Exception) {
                            LogUtils.e("Tender-Modify-Restore-Area-Error-->", e.message)
                        }
                        // 类型
                        try {
                            // infoTypeStr is a comma list such as "3,5". An entry that is not an
                            // integer throws, and the catch below leaves selectAttentionTypes
                            // unchanged.
                            val typeArr = it.infoTypeStr?.split(",")
                            var selectType = ArrayList<Int>()
                            typeArr?.forEach {item -> run {
                                selectType.add(item.toInt())
                            }}
                            // -1 replaces every other choice: for example "3,-1,7" is restored as
                            // just [-1].
                            if (selectType.contains(-1)) {
                                selectType = arrayListOf(-1)
                            }
                            selectAttentionTypes = selectType
                            findViewById<TextView>(R.id.tv_attention_select_type)?.text = if (selectType.size > 0) TenderTool.getTenderTypesDesc(selectType) else ""
                        } catch (e: java.lang.Exception) {
                            LogUtils.e("Tender-Modify-Restore-Type-Error-->", e.message)
                        }
                        // 关键词
                        try {
                            // Each comma-separated item becomes one keyword string, with no
                            // trimming or filtering.
                            val keywordsArr = it.keyWordStr?.split(",")
                            val selectKeywords = ArrayList<String>()
                            keywordsArr?.forEach {item -> run {
                                selectKeywords.add(item)
                            }}
                            selectAttentionKeywords = selectKeywords

                            val selectKeywordsNum = selectKeywords.size
                            // The remaining count is clamped at zero. If MAX_KEYWORDS_LEN were 10,
                            // 3 keywords would show 7 left and 12 keywords would show 0.
                            val maxSelect: Int = AttentionSelectKeywordsActivity.MAX_KEYWORDS_LEN - selectKeywordsNum
                            findViewById<TextView>(R.id.tv_attention_select_keywords)?.text = "已选${selectKeywordsNum}个关键词，还可选择${if (maxSelect > 0) maxSelect else 0}个"
                        } catch (e: java.lang.Exception) {
                            LogUtils.e("Tender-Modify-Restore-Keywords-Error-->", e.message)
                        }
                    }
                }
            }
        )
    }

    // 添加订阅
    private fun addAttentionInfo() {
        // Only the keys of each inner map are sent, and the TreeMap sorts the outer keys. So
        // {"b":{"x":"X"},"a":{"y":"Y"}} serializes as {"a":["y"],"b":["x"]}, and a null
        // selectAreaMap sends "{}".
        val map = TreeMap<String, Set<String>>()
        this.selectAreaMap?.forEach {
            map[it.key] = it.value.keys
        }
        val areaJson = GsonUtils.toJson(map)
        val typeArr = selectAttentionTypes
        val keywordsArr = selectAttentionKeywords
        
        // Lists are sent as a bare comma list, e.g. [1, 2, 3] becomes "1,2,3". A null
        // list sends null.
        AttentionAddRequest().requestAsync(AttentionAddRequest.Param(if (pushSwitch) 1 else 0, areaJson, typeArr?.toString()?.replace("[", "")?.replace("]", "")?.replace(" ", ""), keywordsArr?.joinToString(",")),
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                    // Runs only in onSuccess; failures just end the loading in onLoadEnd.
                    submitSuccess()
                }

                // Pairs with the showLoading call in clickEvent, so the indicator is cleared at
                // the end of the request.
                override fun onLoadEnd(isSuccess: Boolean?) {
                    hideLoading()
                }
            }
        )
    }

    // 编辑订阅
    private fun editAttentionInfo() {
        // Builds the same area JSON and comma lists as addAttentionInfo; the only difference is
        // that mSubId is passed first to name the subscription being replaced.
        val map = TreeMap<String, Set<String>>()
        this.selectAreaMap?.forEach {
            map[it.key] = it.value.keys
        }
        val areaJson = GsonUtils.toJson(map)
        val typeArr = selectAttentionTypes
        val keywordsArr = selectAttentionKeywords

        AttentionEditRequest().requestAsync(AttentionEditRequest.Param(mSubId, if (pushSwitch) 1 else 0, areaJson, typeArr?.toString()?.replace("[", "")?.replace("]", "")?.replace(" ", ""), keywordsArr?.joinToString(",")),
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                    submitSuccess()
                }

                override fun onLoadEnd(isSuccess: Boolean?) {
                    hideLoading()
                }
            }
        )
    }

    // 删除订阅
    private fun deleteAttentionInfo() {
        // Uses the id that checkAttentionState stored in mSubId.
        AttentionDeleteRequest().requestAsync(AttentionDeleteRequest.Param(mSubId),
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                    XToast(this@AttentionModifyActivity).setView(R.layout.toast_hint).setImageDrawable(R.drawable.svg_success).setText("删除成功").show()
                    // The 1.5 second delay leaves the success toast on screen before
                    // MyAttentionDeleteEvent is posted and this screen finishes.
                    Handler().postDelayed({
                        EventBus.getDefault().post(MyAttentionDeleteEvent())
                        finish()
                    }, 1500)
                }

                override fun onLoadEnd(isSuccess: Boolean?) {
                    hideLoading()
                }
            }
        )
    }

    private fun submitSuccess() {
        // Opens TenderAttentionActivity after a successful add or edit; this screen does not
        // finish itself here.
        ActivityUtils.startActivity(TenderAttentionActivity::class.java)
    }

    // 地区-类型-关键词
    private fun checkCommitData(): Boolean {
        // Checks area, then types, then keywords, and stops at the first failure with a toast. The
        // area check fails when selectAreaNames is null or empty. The type and keyword checks fail
        // only for a non-null empty list, because a null list makes the whole chain null and it
        // does not equal true.
        when {
            (selectAreaNames?.length ?: 0) <= 0 -> {
                ToastUtils.showShort("请选择信息地区")
                return false
            }
            selectAttentionTypes?.isNotEmpty()?.not() == true -> {
                ToastUtils.showShort("请选择信息类型")
                return false
            }
            selectAttentionKeywords?.isNotEmpty()?.not() == true -> {
                ToastUtils.showShort("关键词为空")
                return false
            }
        }
        return true
    }

    // 选择地区
    private var pushSwitch = true   // 消息推送，默认为true
    /**
     * Outer key mapped to an inner map. It is filled by the area event or rebuilt by TenderTool on
     * restore, and only the inner keys are sent to the server.
     */
    private var selectAreaMap: Map<String, Map<String, String>>? = null
    private var selectAreaNames : String? = null
    /**
     * Tab index handed back to the area picker so it reopens on the same province.
     */
    private var selectProvince : Int = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun attentionAreaSelect(event: EditAttentionAreaSelectEvent) {
        // A null province from the event is stored as 0.
        selectProvince = event.selectProvince ?: 0
        selectAreaMap = event.selectMapData
        // The name list is flattened to a comma string, for example [A, B] becomes "A,B";
        // checkCommitData tests this string to decide whether an area is chosen.
        selectAreaNames = event.selectNameList?.toString()?.replace("[", "")?.replace("]", "")?.replace(" ", "")
        findViewById<TextView>(R.id.tv_attention_select_area)?.text = selectAreaNames
    }

    // 选择消息类型
    private var selectAttentionTypes: ArrayList<Int>? = ArrayList()
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun attentionTypeSelect(event: EditAttentionTypeSelectEvent) {
        // The whole list is replaced, and it may become null if the event carries none.
        selectAttentionTypes = event.types
        findViewById<TextView>(R.id.tv_attention_select_type)?.text = event.typeDesc ?: ""
    }

    // 选择关键词
    private var selectAttentionKeywords: ArrayList<String>? = ArrayList()
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun attentionKeywordsSelect(event: EditAttentionKeywordsSelectEvent) {
        selectAttentionKeywords = event.keywords
        // A null keyword list counts as zero chosen.
        val selectKeywordsNum = event.keywords?.size ?: 0
        val maxSelect: Int = AttentionSelectKeywordsActivity.MAX_KEYWORDS_LEN - selectKeywordsNum
        findViewById<TextView>(R.id.tv_attention_select_keywords)?.text = "已选${selectKeywordsNum}个关键词，还可选择${if (maxSelect > 0) maxSelect else 0}个"
    }

    private fun statTenderListClick(tenderId: String, tenderTitle: String) {
    }

    private fun statTenderTypeChange(infoType: String, infoName: String) {
    }

    private fun statTenderDateChange(updateTime: String, updateName: String) {
    }

    private fun statCityChange(province: String, city: String) {
    }

    override fun statPageStayTime(stayDuration: Long?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops selection events from reaching this instance after it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
