package com.cynolia.android.ui.dialog.menu

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.BaseApp
import com.cynolia.android.eventbus.DismissEvent
import com.cynolia.android.eventbus.DismissSatelliteMenuDialogEvent
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.search.SearchInputActivity
import com.cynolia.android.util.im.ImUtil
import com.cynolia.library.view.BubbleView
import kotlinx.android.synthetic.main.dialog_satellite_menu.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.LinkedList

class SatelliteMenuDialog(
    private val msgCount: Int = BaseActivity.directMsgCount
) : DialogFragment(){

    private val mMenuActors = LinkedList<SatelliteMenuActor>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflating against the dialog's content view gives the root correct layout params.
        // attachToRoot false leaves attaching to DialogFragment. With no dialog or window, the
        // parent is null.
        var dialog = dialog
        var window: Window? = null
        var rootView: ViewGroup? = null
        if (dialog != null) {
            window = dialog.window
        }
        if (dialog != null && window != null) {
            rootView = window.findViewById<View>(android.R.id.content) as ViewGroup
        }

        return inflater.inflate(R.layout.dialog_satellite_menu, rootView, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dialog = dialog
        // Full width, wrap height, pinned to the top. This is set here because the dialog window
        // exists by now.
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.TOP)
        }
        initView()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bus registration spans onCreate to onDestroy, so adapter clicks can close this
        // dialog at any time it is alive.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun dismissCurrentDialog(dismissEvent: DismissSatelliteMenuDialogEvent){
        dismiss()
    }

    private var mCustomerServiceView: BubbleView? = null

    private fun initView() {
        recyclerview.layoutManager = GridLayoutManager(context,4)
        // Insertion order is grid order. With four columns these four cells fill exactly one row.
        mMenuActors.add(SatelliteMenuActor(SatelliteMenuActor.HOME))
        mMenuActors.add(SatelliteMenuActor(SatelliteMenuActor.CART))
        mMenuActors.add(SatelliteMenuActor(SatelliteMenuActor.PERSONAL_CENTER))
        mMenuActors.add(SatelliteMenuActor(SatelliteMenuActor.MESSAGE))
        mCustomerServiceView = context?.let { BubbleView(it, this@SatelliteMenuDialog.avatar) }
        // Default text until ImUtil reports the unread count.
        message_tip.text = getString(R.string.no_online_consult_text)
        // An unread total above zero shows a dot on the avatar and the "has consult" tip. Zero or
        // less clears the bubble and restores the default tip.
        ImUtil.hasImMessage(object : ImUtil.ImUnReadMessageCallBack {
            override fun callBack(unReadTotal: Int) {
                if (unReadTotal > 0) {
                    mCustomerServiceView?.setTxtPoint()
                    message_tip.text = getString(R.string.has_online_consult_text)
                } else {
                    mCustomerServiceView?.setTxt(null)
                    message_tip.text = getString(R.string.no_online_consult_text)
                }
            }

        })
        // The fragment's own tag is reused as the login source name.
        recyclerview.adapter = context?.let { SatelliteMenuAdapter(it,mMenuActors,msgCount,tag) }
        close.setOnClickListener {
            dismiss()
        }

        go_search.setOnClickListener {
            context?.startActivity(Intent(context,SearchInputActivity::class.java))
            dismiss()
        }

        // Starts chat from the application context through ActivityUtils and posts DismissEvent
        // for other listeners, then closes this menu.
        go_im.setOnClickListener {
            val intent = Intent(BaseApp.obtain(), ChatActivity::class.java)
            intent.putExtra("im_entrance_name", tag)
            ActivityUtils.startActivity(intent)
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }
    }

    /**
     * DialogFragment builds its dialog with this top-anchored full-screen style.
     */
    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Top
    }

}
