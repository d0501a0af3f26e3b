package com.solledex.widget.numeditor

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.solledex.R

/**
 * A count with minus and plus buttons, and a field where the count can be typed. The count stays within its
 * bounds: at least the minimum (1 unless set), at most the buy maximum and the inventory (when they are set).
 * A step or a typed count past the upper bound stops at the bound and warns the OnWarnListener which bound it
 * hit; a count under the minimum becomes the minimum. Every change the user makes reaches the
 * OnEditListener as (old count, new count); setNum only shows a count.
 */
class NumEditor @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnWarnListener {
        /** A count past the buy maximum [max] was asked for. */
        fun onWarningForBuyMax(max: Int)

        /** A count past the [inventory] in stock was asked for. */
        fun onWarningForInventory(inventory: Int)
    }

    interface OnEditListener {
        /** The user changed the count from [preNum] to [destNum]. */
        fun onEdit(preNum: Int, destNum: Int)
    }

    private var minNum = 1
    private var maxNum = Int.MAX_VALUE

    /** The count in stock; 0 or less: not known, no bound. */
    private var inventory = 0

    private var num = 1
    private var warnListener: OnWarnListener? = null
    private var editListener: OnEditListener? = null

    private val minusView: TextView
    private val inputView: EditText
    private val plusView: TextView

    /** The count shown. */
    val number: Int
        get() = num

    /** The field the count is typed in. */
    val editText: EditText
        get() = inputView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_num_editor, this, true)
        minusView = findViewById(R.id.num_editor_minus)
        inputView = findViewById(R.id.num_editor_input)
        plusView = findViewById(R.id.num_editor_plus)
        // The buttons work while the editor is clickable: a caller turns them off with isClickable = false.
        isClickable = true
        minusView.setOnClickListener { step(-1) }
        plusView.setOnClickListener { step(1) }
        show()
    }

    /** The highest count allowed: the buy maximum, or the inventory when that is lower. */
    private fun upperBound(): Int = if (inventory > 0) minOf(maxNum, inventory) else maxNum

    /** The count within the bounds; when the bounds cross (nothing may be bought) the upper one wins. */
    private fun bounded(n: Int): Int = minOf(maxOf(n, minNum), upperBound())

    /** Tells the listener which bound a count past the upper bound hit. */
    private fun warnPast() {
        if (inventory in 1 until maxNum) {
            warnListener?.onWarningForInventory(inventory)
        } else {
            warnListener?.onWarningForBuyMax(maxNum)
        }
    }

    private fun show() {
        inputView.setText(num.toString())
        inputView.setSelection(inputView.text.length)
        // plus stays enabled at the top: a tap there is what warns
        minusView.isEnabled = num > minNum
    }

    private fun step(by: Int) {
        if (!isClickable) return
        val pre = num
        val dest = pre + by
        if (by > 0 && dest > upperBound()) {
            warnPast()
            return
        }
        if (by < 0 && dest < minNum) return
        num = dest
        show()
        editListener?.onEdit(pre, num)
    }

    /**
     * Sets the bounds given and keeps the others: [min] the least count, [max] the buy maximum, [inventory]
     * the count in stock (0 or less: no bound).
     */
    fun setNumLimit(min: Int? = null, max: Int? = null, inventory: Int? = null) {
        min?.let { minNum = it }
        max?.let { maxNum = it }
        inventory?.let { this.inventory = it }
        num = bounded(num)
        show()
    }

    /** The least count (the minimum order). */
    fun setNumMinLimit(min: Int) {
        minNum = min
        num = bounded(num)
        show()
    }

    /** Shows a count, brought within the bounds (null: the minimum); the OnEditListener is not told. */
    fun setNum(number: Int?) {
        num = bounded(number ?: minNum)
        show()
    }

    /**
     * The user typed [destNum] over [preNum]: the count becomes [destNum] within the bounds, with a warning
     * when it went past the upper one, and the OnEditListener hears of it when it differs from [preNum].
     */
    fun edit(preNum: Int, destNum: Int) {
        if (destNum > upperBound()) warnPast()
        num = bounded(destNum)
        show()
        if (num != preNum) editListener?.onEdit(preNum, num)
    }

    fun setOnWarnListener(listener: OnWarnListener?) {
        warnListener = listener
    }

    fun setOnEditListener(listener: OnEditListener?) {
        editListener = listener
    }
}
