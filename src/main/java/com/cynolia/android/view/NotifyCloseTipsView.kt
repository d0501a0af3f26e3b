/*
 * Shows a dismissible tip with two buttons. One runs an optional callback and then opens the
 * notification settings page. The other runs an optional callback and then hides the whole view.
 * Every constructor inflates the layout and wires the buttons. Callbacks may be set or cleared at
 * any time because they are read only at click time.
 */
package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cynolia.android.R
import com.cynolia.android.util.NotificationsUtil

class NotifyCloseTipsView : ConstraintLayout {
    /**
     * Resolved on first access, which initView makes only after inflating the layout into this
     * view.
     */
    private val btnSetting: TextView by lazy { findViewById(R.id.tv_notify_close_setting) }
    private val btnCloseTips: TextView by lazy { findViewById(R.id.tv_notify_tips_close) }

    private var closeListener: (() -> Unit)? = null
    private var openSettingListener: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initView()
    }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_notify_close_tips, this, true)

        btnSetting.setOnClickListener {
            openSettingListener?.invoke()
            NotificationsUtil.openNotifySetting(this.context)
        }

        btnCloseTips.setOnClickListener {
            closeListener?.invoke()
            // GONE hides the view and also releases its layout space.
            visibility = View.GONE
        }
    }

    fun setNotifyCloseListener(closeListener: (() -> Unit)?) {
        this.closeListener = closeListener
    }

    fun setOpenSettingListener(openSettingListener: (() -> Unit)?) {
        this.openSettingListener = openSettingListener
    }
}
