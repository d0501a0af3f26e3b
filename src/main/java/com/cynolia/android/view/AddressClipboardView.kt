/*
 * A box for pasting or typing an address, with a panel of actions that shows only while the box
 * has focus. The paste action fills the box from the clipboard, and the clear action empties it.
 * The recognise action hands the trimmed text to onDiscernContentCallback, or shows a short toast
 * when the text is blank. The clear action is shown only while the box holds text, and this is
 * rechecked on every edit.
 */
package com.cynolia.android.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.cynolia.android.R
import com.cynolia.android.util.ClipboardUtil
import com.cynolia.common.view.VDBaseView

class AddressClipboardView : VDBaseView<String> {
    /**
     * Gets the trimmed, non-blank text when the recognise action is tapped. While it is null,
     * tapping with text does nothing.
     */
    var onDiscernContentCallback: OnDiscernContentCallback? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.address_clipboard_layout, this)
        // Gaining focus shows the action panel and lets the box grow to three lines. Losing focus
        // hides the panel and limits the box to two lines.
        findViewById<EditText>(R.id.inputContentEt).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                findViewById<LinearLayout>(R.id.functionPanelLayout)?.visibility = View.VISIBLE
                findViewById<EditText>(R.id.inputContentEt)?.maxLines = 3
            } else {
                findViewById<LinearLayout>(R.id.functionPanelLayout)?.visibility = View.GONE
                findViewById<EditText>(R.id.inputContentEt)?.maxLines = 2
            }
        }
        findViewById<EditText>(R.id.inputContentEt).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on every change, including setText from paste and clear, so clearing the box
            // hides the clear action again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    findViewById<TextView>(R.id.cleanTv).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.cleanTv).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<TextView>(R.id.pasteContentTv).setOnClickListener {
            val copyFromClipboard = ClipboardUtil.copyFromClipboard(mContext)
            findViewById<EditText>(R.id.inputContentEt)?.setText(copyFromClipboard)
        }

        findViewById<TextView>(R.id.discernContentTv).setOnClickListener {
            // The text is trimmed, so text of only spaces counts as blank and gets the toast
            // instead of the callback.
            val inputContent = findViewById<EditText>(R.id.inputContentEt)?.text.toString().trim()
            if (!TextUtils.isEmpty(inputContent)) {
                onDiscernContentCallback?.onCallback(inputContent)
            } else {
                ToastUtil.toastShortMessage("无法识别")
            }
        }

        findViewById<TextView>(R.id.cleanTv).setOnClickListener {
            // Empties the box, and through the watcher above this also hides the clear action
            // itself.
            findViewById<EditText>(R.id.inputContentEt).setText("")
        }
    }

    interface OnDiscernContentCallback {
        fun onCallback(content: String)
    }
}
