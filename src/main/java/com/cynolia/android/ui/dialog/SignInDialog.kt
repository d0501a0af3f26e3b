/*
 * Shows the sign-in result as a full-screen dialog fragment built from its three constructor
 * values. Today's points appear as "+N积分", then the streak reward row, then the total. The confirm
 * button or a touch outside the content closes it.
 */
package com.cynolia.android.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.cynolia.android.R

/**
 * 签到成功弹窗: the points of today's sign-in, the extra reward of a reached node, and the total.
 */
class SignInDialog(
    private val sumPoint: String? = null,
    private val dayPoint: String = "",
    private val rewardPoint: String = ""
) : AppCompatDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_sign_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        view.findViewById<TextView>(R.id.sign_in_day_point)?.text = "+${dayPoint}积分"
        // The reward row shows only when today's sign-in reached a reward node.
        view.findViewById<TextView>(R.id.sign_in_reward_point)?.apply {
            val hasReward = rewardPoint.isNotEmpty() && rewardPoint.toDoubleOrNull() != 0.0
            visibility = if (hasReward) View.VISIBLE else View.GONE
            text = "连续签到奖励+${rewardPoint}积分"
        }
        // A null total appears as "当前积分：0".
        view.findViewById<TextView>(R.id.sign_in_sum_point)?.text = "当前积分：${sumPoint ?: "0"}"
        view.findViewById<TextView>(R.id.sign_in_confirm)?.setOnClickListener { dismiss() }
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen
    }
}
