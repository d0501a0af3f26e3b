/*
 * Shows a bonus activity row whose text and login prompt are refreshed by update, while a tap
 * opens BonusActivityDialog for the info stored by the latest update.
 */
package com.cynolia.android.view.commodity

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solledex.util.SP
import com.cynolia.android.R
import com.cynolia.android.net.response.ActivityInfo
import com.cynolia.android.ui.dialog.BonusActivityDialog
import com.cynolia.common.view.VDBaseView

class BonusActivityView: VDBaseView<ActivityInfo> {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The click listener from initView reads this when tapped, so a tap before update does
     * nothing.
     */
    private var activityInfo:ActivityInfo?=null

    override fun initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_bonus_activity_view, this)
        rootView.setOnClickListener {
            activityInfo?.let {
                val singSignDialog = BonusActivityDialog(it)
                // Needs the view's context to be a FragmentActivity so the dialog can reach its
                // support fragment manager.
                singSignDialog.show( (context as FragmentActivity).supportFragmentManager, "BonusActivityDialog")
            }
        }
    }

    override fun update(t: ActivityInfo?) {
        activityInfo=t
        // Any non-empty "flutter.token" value hides the login prompt; an empty one shows it.
        findViewById<TextView>(R.id.activityContentTv)?.text= t?.activityName
        (SP.getString("flutter.token").length>0).also {
            findViewById<TextView>(R.id.loginStateTv)?.visibility= if (it)View.GONE else  View.VISIBLE
        }
    }
}
