/*
 * Robolectric tests that drive NumEditor through its limit setters, setNum, edit and taps on its
 * plus and minus buttons, and check the shown count and the order of listener calls. editor()
 * makes a new editor for each test, and its listeners add tagged strings to calls, so one list
 * check covers which callbacks fired and in what order. JUnit makes a new instance per test, so
 * calls starts empty each time.
 */
package com.solledex.widget.numeditor

import android.app.Application
import com.solledex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The count editor of the cart, the order and the goods sheet, used as those screens use it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NumEditorTest {

    private val calls = mutableListOf<String>()

    private fun editor() = NumEditor(RuntimeEnvironment.getApplication()).apply {
        setOnWarnListener(object : NumEditor.OnWarnListener {
            override fun onWarningForBuyMax(max: Int) {
                calls += "buyMax:$max"
            }

            override fun onWarningForInventory(inventory: Int) {
                calls += "inventory:$inventory"
            }
        })
        setOnEditListener(object : NumEditor.OnEditListener {
            override fun onEdit(preNum: Int, destNum: Int) {
                calls += "edit:$preNum->$destNum"
            }
        })
    }

    /**
     * performClick runs the child's click handling as a tap would.
     */
    private fun NumEditor.tap(id: Int) = findViewById<android.view.View>(id).performClick()

    @Test
    fun stepsStopAtTheBoundsAndWarnPastTheBuyMaximum() {
        val editor = editor()
        editor.setNumLimit(1, 3)
        editor.setNum(2)

        editor.tap(R.id.num_editor_plus)
        editor.tap(R.id.num_editor_plus)
        assertEquals(3, editor.number)
        editor.tap(R.id.num_editor_minus)
        editor.tap(R.id.num_editor_minus)
        editor.tap(R.id.num_editor_minus)

        assertEquals(1, editor.number)
        assertEquals("1", editor.editText.text.toString())
        // Trace: plus 2→3 edits; plus at 3 only warns buyMax:3; minus 3→2 and 2→1 edit; the third
        // minus at the minimum of 1 neither edits nor warns.
        assertEquals(listOf("edit:2->3", "buyMax:3", "edit:3->2", "edit:2->1"), calls)
    }

    @Test
    fun aTypedCountIsBroughtWithinTheBoundsAndTheBindingOneWarned() {
        val editor = editor()
        editor.setNumLimit(1, 10, 4)
        editor.setNum(2)
        editor.edit(2, 9)
        // A typed 9 is under the max of 10 but over the inventory of 4, so the count becomes 4 and
        // inventory:4 is recorded before edit:2->4.
        assertEquals(4, editor.number)

        editor.setNumMinLimit(3)
        editor.edit(4, 1)
        // Below the new minimum of 3, the count rises to 3 with an edit, and the expected list
        // shows no warning for it.
        assertEquals(3, editor.number)

        editor.setNumLimit(inventory = 0)
        editor.edit(3, 12)
        // With inventory 0, the expected list shows no inventory cap: 12 is held by the max of 10
        // and warns buyMax:10.
        assertEquals(10, editor.number)

        // a count within the bounds that equals the old one is no edit
        editor.edit(10, 10)
        assertEquals(listOf("inventory:4", "edit:2->4", "edit:4->3", "buyMax:10", "edit:3->10"), calls)
    }

    @Test
    fun setNumOnlyShowsACountWithinTheBounds() {
        val editor = editor()
        editor.setNumMinLimit(5)
        editor.setNum(-1)
        assertEquals(5, editor.number)
        editor.setNum(null)
        assertEquals(5, editor.number)

        // a points item that cannot be bought: its maximum is 0 and it shows 0
        editor.setNumLimit(max = 0)
        editor.setNum(0)
        // A max of 0 lets 0 show even though the minimum is still 5.
        assertEquals(0, editor.number)
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun anEditorMadeUnclickableIgnoresItsButtons() {
        val editor = editor()
        editor.setNumLimit(1, 5)
        editor.setNum(2)
        editor.isClickable = false
        editor.tap(R.id.num_editor_plus)
        editor.tap(R.id.num_editor_minus)
        assertEquals(2, editor.number)
        assertEquals(emptyList<String>(), calls)
    }
}
