/*
 * Area picker screen that hosts an AddressMultiSelectLayout and returns the user's choice over
 * EventBus. Callers go through start, which stores the starting province tab and selection map in
 * companion fields before it launches the screen, and doLogic passes them to the layout. On
 * confirm the choice is stored back, posted as EditAttentionAreaSelectEvent, and the screen
 * finishes; onDestroy then clears the shared fields.
 */
package com.cynolia.android.ui.tender

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.EditAttentionAreaSelectEvent
import com.cynolia.android.view.AddressMultiSelectLayout
import org.greenrobot.eventbus.EventBus

class AttentionSelectAreaActivity : BaseActivity() {

    override fun loadView() {
        setContentView(R.layout.activity_tender_select_area)
    }

    override fun initListener() {
        initTitleBar("选择信息地区")
    }

    override fun doLogic() {
        // Reads the companion fields set by start, so start has to run before this screen is
        // created.
        findViewById<AddressMultiSelectLayout>(R.id.address_multi_select)?.initData(selectProvince, selectMapData)
        findViewById<AddressMultiSelectLayout>(R.id.address_multi_select)?.setSelectCallback(object : AddressMultiSelectLayout.AddressConfirmCallback {
            override fun onAddressConfirm(selectArea: Int, selectData: MutableMap<String, MutableMap<String, String>>, selectNameList: ArrayList<String>) {
                selectProvince = selectArea
                selectMapData = selectData
                mSortedMapArr = selectNameList
                LogUtils.e(Gson().toJson(selectData))
                // AttentionModifyActivity subscribes to this event and takes the tab, map and name
                // list from it.
                EventBus.getDefault().post(EditAttentionAreaSelectEvent(selectArea, selectData, selectNameList))
                finish()
            }
        })
    }

    override fun clickEvent(view: View) {
        when (view.id) {

        }
    }

    private var mSortedMapArr: ArrayList<String>? = null

    /**
     * When finishing, clears the static selection so the next launch starts empty and the map is
     * not kept after this screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            selectProvince = 0
            selectMapData = null
        }
    }

    companion object {
        private var selectProvince : Int = 0
        private var selectMapData: MutableMap<String, MutableMap<String, String>>? = null

        /**
         * A null selectTab is stored as 0, and a null ctx stores the values but launches nothing.
         */
        fun start(ctx: Context?, selectTab: Int?, selectMap: MutableMap<String, MutableMap<String, String>>?) {
            selectProvince = selectTab ?: 0
            selectMapData = selectMap
            ctx?.apply {
                startActivity(Intent(ctx, AttentionSelectAreaActivity::class.java))
            }
        }
    }
}
