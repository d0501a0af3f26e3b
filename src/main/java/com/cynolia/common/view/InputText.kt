package com.cynolia.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText

/**
 * The edit field of InputView (layout_common_input_edit). A password field turns copying and pasting off: no
 * selection menu, no long-press selection, and cut, copy and paste do nothing.
 */
class InputText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var copyAndPaste = true

    private val noMenu = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
        override fun onDestroyActionMode(mode: ActionMode?) {}
    }

    fun setShouldCopyAndPaste(should: Boolean) {
        copyAndPaste = should
        isLongClickable = should
        customSelectionActionModeCallback = if (should) null else noMenu
        customInsertionActionModeCallback = if (should) null else noMenu
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        if (!copyAndPaste && (id == android.R.id.paste || id == android.R.id.pasteAsPlainText
                    || id == android.R.id.copy || id == android.R.id.cut || id == android.R.id.selectAll)
        ) {
            return true
        }
        return super.onTextContextMenuItem(id)
    }
}
