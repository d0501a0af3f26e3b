/*
 * Shows a bottom-anchored rating sheet for a chat session and sends the chosen ratings. Each tap
 * handler stores a zero-based choice in one of the *Idx fields, where -1 means nothing is chosen
 * yet. It then restyles that button group and calls changeSubmit, which works out again whether
 * the form is complete and recolors the submit button. The satisfaction choice decides which
 * detail rows count: the three lower choices show the skill and attitude rows and require both,
 * and the two upper choices hide them. On submit the indices are mapped through the value arrays
 * into an ImEvaluateRequest, and EvaluateSubmitCallback handles the reply.
 */
package com.cynolia.android.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.solledex.widget.button.TextButton
import com.blankj.utilcode.util.ColorUtils
import com.cynolia.android.R
import com.cynolia.android.eventbus.DismissEvent
import com.cynolia.android.net.request.ImEvaluateRequest
import com.cynolia.android.util.im.ImUtil

import org.greenrobot.eventbus.EventBus

/**
 *        Description :机器人/客服 评价
 */
@SuppressLint("ValidFragment")
class EvaluateDialog(var isUserTrigger: Int = 0, evaluateId: Int? = null) : AppCompatDialogFragment() {
    // Kept in the arguments, which a restore hands back to the dialog that the system re-creates.
    private val evaluateId: Int? get() = requireArguments().getSerializable("evaluateId") as Int?
    init { arguments = Bundle().apply { putSerializable("evaluateId", evaluateId) } }

    /**
     * Only changeSubmit sets this; the submit handler sends nothing while it is false, so a tap on
     * an incomplete form is ignored.
     */
    var submit = false
    /**
     * Values sent for the resolve choice: index 0 (the unresolved button) sends 1, and index 1
     * (the resolved button) sends 2.
     */
    val solveResult = intArrayOf(1, 2)
    /**
     * Stays -1 until a resolve button is tapped; at submit it is used directly as an index into
     * solveResult, which is only safe because submit requires it to be above -1.
     */
    var solveResultIdx = -1
    /**
     * Five-point scale ordered from the very-dissatisfied button (index 0) to the very-satisfied
     * button (index 4), so tapping the normal button (index 2) sends 3.
     */
    var userSatisfaction = intArrayOf(1, 2, 3, 4, 5)
    /**
     * Indexes 0..2 make both detail rows required and get them sent; 3 and 4 skip them, both in
     * changeSubmit and in the request.
     */
    var userSatisfactionIdx = -1
    /**
     * Three-point scales for the detail rows: the bad, normal and satisfaction options store index
     * 0, 1 and 2 and send 1, 2 and 3.
     */
    var professionalSkill = intArrayOf(1, 2, 3)
    /**
     * Not reset when an upper satisfaction hides the rows. Switching back to a lower satisfaction
     * therefore counts an earlier pick as complete without a new tap.
     */
    var professionalSkillIdx = -1
    var attitude = intArrayOf(1, 2, 3)
    /**
     * Same lifetime as professionalSkillIdx: the value stays across hide and show, and it is only
     * sent while userSatisfactionIdx is below 3.
     */
    var attitudeIdx = -1

    /**
     * Style applied to the dialog window; onActivityCreated further fixes it to full width at the
     * bottom edge.
     */
    override fun getTheme(): Int = R.style.Dialog_Fullscreen_Bottom

    /**
     * The dialog's content frame serves only as the parent for layout params; attachToRoot is
     * false because the fragment attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Null if the dialog or its window is not there yet, in which case inflate ignores the
        // layout root's params.
        val view = dialog?.window?.findViewById<ViewGroup>(android.R.id.content)
        return inflater.inflate(R.layout.dialog_im_evaluate, view, false)
    }

    /**
     * Runs on every start, so the listener is set again each time the fragment becomes visible.
     */
    override fun onStart() {
        super.onStart()
        // Fires however the window closes (outside tap, back, or dismiss()). It posts DismissEvent
        // so EventBus subscribers elsewhere can react, and dismiss() makes sure the fragment is
        // removed along with the window.
        dialog?.setOnDismissListener {
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }
    }

    /**
     * Runs after onCreateView, so requireView() inside initView already has the inflated layout,
     * and the dialog window exists for sizing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            // An outside tap closes the sheet, which goes through the dismiss listener set in
            // onStart.
            setCanceledOnTouchOutside(true)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window?.setGravity(Gravity.BOTTOM)
        }
        initView()
    }

    /**
     * Attaches one click handler per control. The handlers look their views up again on every tap,
     * so they act on whatever view the fragment holds at that moment.
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.evaluate_close)?.setOnClickListener {
            dismiss()
        }
        // The unresolved and resolved buttons form a two-way toggle: the tapped one gets the
        // checked background and highlight color, and the other is reset to the plain background
        // and gray text.
        requireView().findViewById<TextView>(R.id.im_evaluate_unresolve_btn)?.setOnClickListener {
            it.setBackgroundResource(R.drawable.im_evaluate_checked)
            requireView().findViewById<TextView>(R.id.im_evaluate_resolve_btn)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_resolve_btn)?.setTextColor(ColorUtils.getColor(R.color.c_666666))
            requireView().findViewById<TextView>(R.id.im_evaluate_unresolve_btn)?.setTextColor(ColorUtils.getColor(R.color.c_ff9900))
            solveResultIdx = 0
            changeSubmit()
        }
        // Mirror of the unresolved handler with the two roles swapped, storing index 1.
        requireView().findViewById<TextView>(R.id.im_evaluate_resolve_btn)?.setOnClickListener {
            it.setBackgroundResource(R.drawable.im_evaluate_checked)
            requireView().findViewById<TextView>(R.id.im_evaluate_unresolve_btn)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_unresolve_btn)?.setTextColor(ColorUtils.getColor(R.color.c_666666))
            requireView().findViewById<TextView>(R.id.im_evaluate_resolve_btn)?.setTextColor(ColorUtils.getColor(R.color.c_ff9900))
            solveResultIdx = 1
            changeSubmit()
        }
        // Satisfaction indexes 0..2 reveal the skill and attitude rows, because changeSubmit then
        // requires both; changeSatisfaction afterwards redraws all five icons for the chosen
        // index.
        requireView().findViewById<ImageView>(R.id.im_evaluate_verydissatisfaction_btn)?.setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_business_v)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_serve_v)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.im_evaluate_verydissatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_verydissatisfaction_yellow)
            userSatisfactionIdx = 0
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_business_v)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_serve_v)?.visibility = View.VISIBLE
            changeSatisfaction(userSatisfactionIdx)
            changeSubmit()
        }
        // Index 1; the icon set just before changeSatisfaction(1) is replaced by that call, which
        // gives this button its final look.
        requireView().findViewById<ImageView>(R.id.im_evaluate_dissatisfaction_btn)?.setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_business_v)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_serve_v)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.im_evaluate_dissatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_verydissatisfaction_yellow)
            userSatisfactionIdx = 1
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_business_v)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_serve_v)?.visibility = View.VISIBLE
            changeSatisfaction(userSatisfactionIdx)
            changeSubmit()
        }
        requireView().findViewById<ImageView>(R.id.im_evaluate_normal_btn)?.setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_business_v)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_serve_v)?.visibility = View.VISIBLE
            userSatisfactionIdx = 2
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_business_v)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_serve_v)?.visibility = View.VISIBLE
            changeSatisfaction(userSatisfactionIdx)
            changeSubmit()
        }
        // Indexes 3 and 4 hide the detail rows. Any earlier row picks stay in their fields but are
        // no longer required, and the request sends null for them.
        requireView().findViewById<ImageView>(R.id.im_evaluate_satisfaction_btn)?.setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_business_v)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_serve_v)?.visibility = View.GONE
            userSatisfactionIdx = 3
            changeSatisfaction(userSatisfactionIdx)
            changeSubmit()
        }
        requireView().findViewById<ImageView>(R.id.im_evaluate_verysatisfaction_btn)?.setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_business_v)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.im_evaluate_serve_v)?.visibility = View.GONE
            userSatisfactionIdx = 4
            changeSatisfaction(userSatisfactionIdx)
            changeSubmit()
        }
        // Each detail row acts as a three-way radio group: the tapped option is highlighted, its
        // two siblings go back to the plain background and black text, and the row's index is
        // stored.
        requireView().findViewById<TextView>(R.id.im_evaluate_business_v_bad)?.setOnClickListener {
            it.setBackgroundResource(R.drawable.im_evaluate_checked)
            (it as TextView).setTextColor(ColorUtils.getColor(R.color.c_ff9900))
            requireView().findViewById<TextView>(R.id.im_evaluate_business_v_normal)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_business_v_normal)?.setTextColor(ColorUtils.getColor(R.color.black))
            requireView().findViewById<TextView>(R.id.im_evaluate_business_v_satisfaction)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_business_v_satisfaction)?.setTextColor(ColorUtils.getColor(R.color.black))
            professionalSkillIdx = 0
            changeSubmit()
        }
        // Middle option of the skill row: index 1, which sends professionalSkill value 2.
        requireView().findViewById<TextView>(R.id.im_evaluate_business_v_normal)?.setOnClickListener {
            it.setBackgroundResource(R.drawable.im_evaluate_checked)
            (it as TextView).setTextColor(ColorUtils.getColor(R.color.c_ff9900))
            requireView().findViewById<TextView>(R.id.im_evaluate_business_v_bad)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_business_v_bad)?.setTextColor(ColorUtils.getColor(R.color.black))
            requireView().findViewById<TextView>(R.id.im_evaluate_business_v_satisfaction)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_business_v_satisfaction)?.setTextColor(ColorUtils.getColor(R.color.black))
            professionalSkillIdx = 1
            changeSubmit()
        }
        // Last option of the skill row: index 2, which sends value 3.
        requireView().findViewById<TextView>(R.id.im_evaluate_business_v_satisfaction)?.setOnClickListener {
            it.setBackgroundResource(R.drawable.im_evaluate_checked)
            (it as TextView).setTextColor(ColorUtils.getColor(R.color.c_ff9900))
            requireView().findViewById<TextView>(R.id.im_evaluate_business_v_normal)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_business_v_normal)?.setTextColor(ColorUtils.getColor(R.color.black))
            requireView().findViewById<TextView>(R.id.im_evaluate_business_v_bad)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_business_v_bad)?.setTextColor(ColorUtils.getColor(R.color.black))
            professionalSkillIdx = 2
            changeSubmit()
        }
        // Attitude row, same radio pattern as the skill row, writing attitudeIdx instead.
        requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_bad)?.setOnClickListener {
            it.setBackgroundResource(R.drawable.im_evaluate_checked)
            (it as TextView).setTextColor(ColorUtils.getColor(R.color.c_ff9900))
            requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_normal)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_normal)?.setTextColor(ColorUtils.getColor(R.color.black))
            requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_satisfaction)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_satisfaction)?.setTextColor(ColorUtils.getColor(R.color.black))
            attitudeIdx = 0
            changeSubmit()
        }
        requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_normal)?.setOnClickListener {
            it.setBackgroundResource(R.drawable.im_evaluate_checked)
            (it as TextView).setTextColor(ColorUtils.getColor(R.color.c_ff9900))
            requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_bad)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_bad)?.setTextColor(ColorUtils.getColor(R.color.black))
            requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_satisfaction)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_satisfaction)?.setTextColor(ColorUtils.getColor(R.color.black))
            attitudeIdx = 1
            changeSubmit()
        }
        // Attitude index 2, which sends attitude value 3.
        requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_satisfaction)?.setOnClickListener {
            it.setBackgroundResource(R.drawable.im_evaluate_checked)
            (it as TextView).setTextColor(ColorUtils.getColor(R.color.c_ff9900))
            requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_normal)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_normal)?.setTextColor(ColorUtils.getColor(R.color.black))
            requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_bad)?.setBackgroundResource(R.drawable.im_evaluate_resolve_btn)
            requireView().findViewById<TextView>(R.id.im_evaluate_serve_v_bad)?.setTextColor(ColorUtils.getColor(R.color.black))
            attitudeIdx = 2
            changeSubmit()
        }
        // Does nothing until changeSubmit has set submit. That state guarantees solveResultIdx and
        // userSatisfactionIdx are in range before they index their arrays.
        requireView().findViewById<TextButton>(R.id.evaluate_submit)?.setOnClickListener {
            if (submit) {
                val imEvaluateReq = ImEvaluateRequest()
                // Detail ratings are included only when satisfaction is below index 3 and the row
                // has a pick. For example, satisfaction index 4 with attitudeIdx 1 left over sends
                // userSatisfaction 5 and a null attitude. evaluateId goes as a string or null, the
                // user ids come from ImUtil's current user (null if there is none), and
                // EvaluateSubmitCallback receives the reply.
                imEvaluateReq.requestAsync(ImEvaluateRequest.Param(evaluateId?.toString(),
                    solveResult[solveResultIdx], userSatisfaction[userSatisfactionIdx],
                    if (userSatisfactionIdx < 3 && professionalSkillIdx > -1) professionalSkill[professionalSkillIdx] else null,
                    if (userSatisfactionIdx < 3 && attitudeIdx > -1) attitude[attitudeIdx] else null,
                    1, ImUtil.getImUser()?.imUserId, ImUtil.getImUser()?.salerImUserId), EvaluateSubmitCallback(this))
            }
        }
    }

    /**
     * 根据当前选择更新能否提交
     * submit按钮颜色不同
     */
    private fun changeSubmit() {
        // Starts from false on every call, so the result depends only on the current indices and
        // not on the previous state.
        submit = false
        // Both base choices are mandatory; for example, a satisfaction pick with no resolve button
        // tapped leaves submit false.
        if (solveResultIdx > -1 && userSatisfactionIdx > -1) {
            // For satisfaction 0..2 both detail rows must be picked. For example, solve 1,
            // satisfaction 2, skill 0 and attitude -1 stays false until an attitude option is
            // tapped.
            if (userSatisfactionIdx > -1 && userSatisfactionIdx < 3 && professionalSkillIdx > -1 && attitudeIdx > -1) {
                submit = true
            }
            // Satisfaction 3 or 4 completes the form with no detail picks.
            if (userSatisfactionIdx > 2) {
                submit = true
            }
        }
        // The button is only recolored, never disabled; the submit flag checked in its click
        // handler is what blocks incomplete sends.
        if (submit) {
            requireView().findViewById<TextButton>(R.id.evaluate_submit)?.setBackgroundColor(ColorUtils.getColor(R.color.c_ff9500))
        } else {
            requireView().findViewById<TextButton>(R.id.evaluate_submit)?.setBackgroundColor(ColorUtils.getColor(R.color.c_dae0e6))
        }
    }

    /**
     * 点击满意度按钮 idx 5个按钮的位置
     * 点击后改变选中状态
     */
    private fun changeSatisfaction(idx: Int) {
        // Every branch sets all five icons and labels: the chosen one gets its yellow icon and
        // highlight text color, and the other four get gray icons and black text, so only one
        // looks selected. An index outside 0..4 changes nothing.
        when (idx) {
            // Index 1, the dissatisfied button; the branches are keyed by index, not listed in
            // order.
            1 -> {
                requireView().findViewById<ImageView>(R.id.im_evaluate_dissatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_dissatisfaction_yellow)
                requireView().findViewById<TextView>(R.id.im_evaluate_dissatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.c_ff6600))
                requireView().findViewById<ImageView>(R.id.im_evaluate_normal_btn)?.setImageResource(R.drawable.im_evaluate_normal_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_normal_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_satisfaction_btn)?.setImageResource(R.drawable.im_evaluate_satisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_satisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_verysatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_verysatisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_verysatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_verydissatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_verydissatisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_verydissatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
            }
            // Index 0, the very-dissatisfied button.
            0 -> {
                requireView().findViewById<ImageView>(R.id.im_evaluate_dissatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_dissatisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_dissatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_normal_btn)?.setImageResource(R.drawable.im_evaluate_normal_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_normal_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_satisfaction_btn)?.setImageResource(R.drawable.im_evaluate_satisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_satisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_verysatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_verysatisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_verysatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_verydissatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_verydissatisfaction_yellow)
                requireView().findViewById<TextView>(R.id.im_evaluate_verydissatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.c_ff6600))
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.im_evaluate_dissatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_dissatisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_dissatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_normal_btn)?.setImageResource(R.drawable.im_evaluate_normal_yellow)
                requireView().findViewById<TextView>(R.id.im_evaluate_normal_txt)?.setTextColor(ColorUtils.getColor(R.color.c_ff6600))
                requireView().findViewById<ImageView>(R.id.im_evaluate_satisfaction_btn)?.setImageResource(R.drawable.im_evaluate_satisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_satisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_verysatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_verysatisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_verysatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_verydissatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_verydissatisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_verydissatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
            }
            // Index 3, the satisfaction button, one of the two choices that hide the detail rows.
            3 -> {
                requireView().findViewById<ImageView>(R.id.im_evaluate_dissatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_dissatisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_dissatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_normal_btn)?.setImageResource(R.drawable.im_evaluate_normal_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_normal_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_satisfaction_btn)?.setImageResource(R.drawable.im_evaluate_satisfaction_yellow)
                requireView().findViewById<TextView>(R.id.im_evaluate_satisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.c_ff6600))
                requireView().findViewById<ImageView>(R.id.im_evaluate_verysatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_verysatisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_verysatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_verydissatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_verydissatisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_verydissatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
            }
            // Index 4, the very-satisfied button.
            4 -> {
                requireView().findViewById<ImageView>(R.id.im_evaluate_dissatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_dissatisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_dissatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_normal_btn)?.setImageResource(R.drawable.im_evaluate_normal_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_normal_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_satisfaction_btn)?.setImageResource(R.drawable.im_evaluate_satisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_satisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
                requireView().findViewById<ImageView>(R.id.im_evaluate_verysatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_verysatisfaction_yellow)
                requireView().findViewById<TextView>(R.id.im_evaluate_verysatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.c_ff6600))
                requireView().findViewById<ImageView>(R.id.im_evaluate_verydissatisfaction_btn)?.setImageResource(R.drawable.im_evaluate_verydissatisfaction_gray)
                requireView().findViewById<TextView>(R.id.im_evaluate_verydissatisfaction_txt)?.setTextColor(ColorUtils.getColor(R.color.black))
            }
        }
    }
}
