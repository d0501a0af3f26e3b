package com.cynolia.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatEditText

/**
 * The edit field of [InputView]; copying, cutting, pasting and text selection through the context menu can be
 * switched off (for passwords).
 */
class InputText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var shouldCopyAndPaste = true

    private val noMenu = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
        override fun onDestroyActionMode(mode: ActionMode?) {}
    }

    /** false: no copy, cut, paste or select menu, and no long-press selection. */
    fun setShouldCopyAndPaste(should: Boolean) {
        shouldCopyAndPaste = should
        isLongClickable = should
        customSelectionActionModeCallback = if (should) null else noMenu
        customInsertionActionModeCallback = if (should) null else noMenu
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        if (!shouldCopyAndPaste && id in BLOCKED_ITEMS) return false
        return super.onTextContextMenuItem(id)
    }

    private companion object {
        val BLOCKED_ITEMS = setOf(
            android.R.id.copy, android.R.id.cut, android.R.id.paste,
            android.R.id.pasteAsPlainText, android.R.id.selectAll
        )
    }
}
