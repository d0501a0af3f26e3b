/*
 * Bottom-sheet share dialog that shows one tappable item per requested platform code and hands the
 * chosen platform's action the shared ShareInfo. onCreateDialog inflates the layout and calls
 * initView, which maps each code in mNeedSharedPlatform to a SharePlatform and passes it to add.
 * onActivityCreated then stretches the window to full width at the bottom of the screen. Tapping
 * an item runs that platform's setOnClickListener with the hosting activity, then dismisses the
 * dialog.
 */
package com.cynolia.android.share

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.cynolia.android.R
import com.cynolia.android.util.MtjUtil

class ShareDialogNew(
    var shareInfo: ShareInfo = ShareInfo(),
    var mNeedSharedPlatform: ArrayList<Int> = arrayListOf()
) : AppCompatDialogFragment() {
    /**
     * Row that add fills; it stays null until initView runs, so add attaches nothing before then.
     */
    private var mShareItemPanel: LinearLayout? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val window = dialog?.window
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes?.dimAmount = 0.6f
        attributes?.gravity = Gravity.BOTTOM
        // Reassigning the attributes is what applies the width, height, dim and gravity changes to
        // the window.
        window?.attributes = attributes
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.Dialog_Fullscreen_Bottom)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_share_new, null)
        //初始化视图
        initView(view)
        builder.setView(view)
        // Logs event "100811" with the fragment tag, or "--NoTag--" when the fragment was shown
        // without one.
        MtjUtil.onEvent(activity, "100811", tag ?: "--NoTag--")
        return builder.create()
    }

    private fun initView(view: View) {
        val tvCancel = view.findViewById<View>(R.id.dialog_share_cancel)
        mShareItemPanel = view.findViewById(R.id.shareItemPanel)

        // Items appear in list order; codes other than the four constants add nothing, and a
        // repeated code adds a second item.
        mNeedSharedPlatform.forEach {
            when(it){
                SHARE_TO_WE_CHAT -> add(SharePlatform.WEI_CHAT)
                //朋友圈
                SHARE_TO_WE_CHAT_ZONE -> add(SharePlatform.WEI_ZONE)
                //生成分享海报
                HAND_SHARE_PAGE -> add(SharePlatform.HAND)
                //本地保存
                SAVE_TO_LOCAL -> add(SharePlatform.SAVE)
            }
        }

        //取消按钮
        tvCancel?.setOnClickListener {
            dialog?.dismiss()
        }
    }

    private fun mtjCollect(pos:Int) {
        // Reports event "100812" with the position, as a string, under the key "Pos".
        MtjUtil.onEvent(activity, "100812", hashMapOf("Pos" to pos.toString()))
    }

    /**
     * 添加分享方式
     */
    fun add(share: SharePlatform): ShareDialogNew {
        val itemView = View.inflate(context, R.layout.item_share_layout, null)
        val tvIcon = itemView.findViewById<TextView>(R.id.shareIcon)
        val tvShareName = itemView.findViewById<TextView>(R.id.shareName)

        tvIcon.text = context?.getText(share.getResIcon())
        tvIcon.setBackgroundResource(share.getResBg())
        tvShareName.text = context?.getText(share.getName())
        // Zero width with weight 1 gives every item an equal share of the row, e.g. a quarter each
        // when four items are added.
        val param = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        itemView.layoutParams = param
        mShareItemPanel?.addView(itemView)

        itemView.setOnClickListener {
            share.setOnClickListener(activity, shareInfo)
            dismiss()
        }
        // Returns the dialog so that calls can be chained.
        return this
    }
}
