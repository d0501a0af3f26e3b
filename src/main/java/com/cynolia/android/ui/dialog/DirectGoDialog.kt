/*
 * Shows a full-width menu dialog at the top of the screen with shortcuts to the home, search,
 * cart, personal center and message pages, and to the service dialog. The view is inflated in
 * onCreateView and wired up in onActivityCreated, which also sizes the window, so the buttons only
 * work after both have run. Each button reports its position through mtjCollect before it
 * navigates. Cart and messages first check the stored user token and go through login when it is
 * empty.
 */
package com.cynolia.android.ui.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.solledex.util.SP
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.message.MessageTypeActivity
import com.cynolia.android.ui.search.SearchInputActivity
import com.cynolia.android.util.MtjUtil

import q.rorbin.badgeview.QBadgeView

/**
 * Full-width menu pinned to the top of the screen. The context and unread count are only ever set
 * by the constructor and kept as fields; a dialog that the system re-creates takes its host's
 * context and the current unread count.
 */
class DirectGoDialog(mCtx: Context? = null, msgCount: Int = BaseActivity.directMsgCount) :
    AppCompatDialogFragment() {

    /**
     * On first read this falls back to the attached fragment's context. That first read happens in
     * onActivityCreated, after attachment, so requireContext does not throw there.
     */
    val mCtx: Context by lazy { mCtx ?: requireContext() }
    private var msgCount = 0

    init {
        this.msgCount = msgCount
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Top
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window's content view only supplies layout params to the inflated root, since
        // attachToRoot is false. Without a dialog or window the layout inflates with no parent.
        val window = dialog?.window
        val parent = if (dialog == null || window == null) null else window.findViewById(
            android.R.id.content
        ) as ViewGroup?
        return inflater.inflate(R.layout.popup_menu, parent, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        // This runs after super so the dialog exists. The window takes the full screen width and
        // the content's height, pinned to the top, and a tap outside closes it.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.TOP)
        initView()
        MtjUtil.onEvent(mCtx, "100801", tag ?: "--NoTag--")
    }

    private fun initView() {
        // Draws msgCount as a badge in the bottom-start corner of the message-count layout, offset
        // by the given dimensions.
        QBadgeView(context)
            .bindTarget(requireView().findViewById(R.id.dialog_directGo_message_count) as LinearLayout?)
            .setBadgeGravity(Gravity.START or Gravity.BOTTOM)
            .setGravityOffset(resources.getDimension(R.dimen.px_110), resources.getDimension(R.dimen.px_100), false)
            .setBadgeTextSize(resources.getDimension(R.dimen.pxt_24), false)
            .setShowShadow(false)
            .setBadgeNumber(msgCount)

        requireView().findViewById<TextView>(R.id.go_iv_close)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.dialog_directGo_home)?.setOnClickListener {
            mtjCollect(1)
            val intent = Intent(mCtx, HomeActivity::class.java)
            // Page index 0 selects the home tab. The cart opens with 3 and the personal center
            // with 4.
            intent.putExtra("home_current_page",0)
            startActivity(intent)
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.dialog_directGo_search)?.setOnClickListener {
            mtjCollect(2)
            startActivity(Intent(mCtx, SearchInputActivity::class.java))
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.dialog_directGo_cart)?.setOnClickListener {
            mtjCollect(3)
            // Not logged in: log in first, then continue to the cart page
            if (TextUtils.isEmpty(SP.getString("user_token"))) {
                // TextUtils.isEmpty is true for a null or empty token. The runnable handed to
                // LoginManager opens the cart tab, and the login screen starts right after it is
                // registered.
                LoginManager.setRunnable {
                    mCtx.startActivity(Intent(mCtx, HomeActivity::class.java).apply { putExtra(
                        "home_current_page", 3) })
                }
                mCtx.startActivity(Intent(mCtx, LoginActivity::class.java))
            }
            else {
                mCtx.startActivity(Intent(mCtx, HomeActivity::class.java).apply { putExtra(
                    "home_current_page", 3) })
            }
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.dialog_directGo_personalCenter)?.setOnClickListener {
            mtjCollect(4)
            val intent = Intent(mCtx, HomeActivity::class.java)
            intent.putExtra("home_current_page",4)
            startActivity(intent)
            dismiss()
        }


        requireView().findViewById<FrameLayout>(R.id.dialog_directGo_message)?.setOnClickListener {
            mtjCollect(5)
            // Not logged in: log in first, then continue to the messages page
            if (TextUtils.isEmpty(SP.getString("user_token"))) {
                // Same login gate as the cart, with the messages page as the follow-up.
                LoginManager.setRunnable {
                    mCtx.startActivity(Intent(mCtx, MessageTypeActivity::class.java))
                }
                mCtx.startActivity(Intent(mCtx, LoginActivity::class.java))
            }
            else {
                mCtx.startActivity(Intent(mCtx, MessageTypeActivity::class.java))
            }
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.dialog_directGo_onlineService)?.setOnClickListener {
            mtjCollect(6)
            // Without a host activity nothing happens and this menu stays open. Otherwise the
            // service dialog is shown on the activity's fragment manager under the tag DirectGo
            // before this one closes.
            activity?.let {
                val fm = activity?.supportFragmentManager
                fm?.let {
                    ServiceDialog().show(it, "DirectGo")
                    dismiss()
                }
            }
        }
    }

    /**
     * Sends the event with one entry, Pos, holding the button's position as text: home 1, search
     * 2, cart 3, personal center 4, messages 5, online service 6.
     */
    fun mtjCollect(pos: Int) {
        MtjUtil.onEvent(mCtx, "100802", HashMap<String, String>().apply { put("Pos", pos.toString()) })
    }

}
