/*
 * Hotline screen with three rows; tapping a row dials its number through PhoneUtils.dial, and the
 * first row uses the number from VDConfig.
 */
package com.cynolia.android.ui.main

import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.PhoneUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.VDConfig

class HotOnlineListActivity : BaseActivity(){

    override fun loadView() {
        setContentView(R.layout.activity_hot_online);
    }

    override fun initListener() {
        // The activity itself is passed as the listener, so taps on these rows reach clickEvent.
        findViewById<LinearLayout>(R.id.hotOnline1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hotOnline2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hotOnline3).setOnClickListener(this)
    }

    override fun doLogic() {
        initTitleBar("热线电话")
    }

    override fun clickEvent(view: View) {
        // Any other clicked id falls through to the empty else branch and does nothing.
        when (view.id) {
            R.id.hotOnline1 -> PhoneUtils.dial(VDConfig.SERVICE_NUMBER)
            R.id.hotOnline2 -> PhoneUtils.dial("400-000-0001")
            R.id.hotOnline3 -> PhoneUtils.dial("025-00000001")
            else -> {
            }
        }
    }

}
