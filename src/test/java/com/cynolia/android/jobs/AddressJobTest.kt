/*
 * Drives the address screens through one signed-in session: adding from the empty list, the form's
 * checks, picking a region level by level in the picker dialog, editing, making an address the
 * default, and deleting by a long press. runner and user come from BackendJobTest; runner.run is
 * called after each step that waits on the backend or a dialog, before the screen is read.
 */
package com.cynolia.android.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.R
import com.cynolia.android.start.signIn
import com.cynolia.android.ui.address.AddressManagerActivity
import com.solledex.widget.addressselect.Region
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The address list (AddressManagerActivity) and the address form (NewAddressActivity). */
@RunWith(RobolectricTestRunner::class)
class AddressJobTest : BackendJobTest() {

    /**
     * Collects the row view for each entry of the adapter's data, skipping positions without a
     * laid-out holder; with no data the range is empty, so the empty view is not counted.
     */
    private fun rows(list: Activity): List<View> {
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_address)
        // the adapter's data (with none, its one row is the empty view)
        return (0 until (list as AddressManagerActivity).mAdapter.data.size).mapNotNull { recycler.findViewHolderForAdapterPosition(it)?.itemView }
    }

    private fun row(view: View, id: Int) = (view.findViewById<View>(id) as android.widget.TextView).text.toString()

    /** Picks a region by name in the picker (AddressSelectDialog), level by level. */
    private fun pick(form: Activity, vararg names: String) {
        // Opens the picker from the form's region field; each name below chooses one level.
        user.tap(form, R.id.layout_select_address)
        runner.run(1_000)
        for (name in names) {
            // The picker and its list are looked up again at each level, after the previous click
            // has loaded the next one.
            val picker = runner.dialogFragment("SelectAddress")!!
            val list = picker.dialog!!.findViewById<ListView>(R.id.address_select_list)
            val names = (0 until list.adapter.count).map { (list.adapter.getItem(it) as Region).regionName }
            val at = names.indexOf(name)
            // A name not offered stops the test with the names that were listed.
            check(at >= 0) { "$name not in $names" }
            list.performItemClick(null, at, at.toLong())
            runner.run(1_000)
        }
    }

    /**
     * Name and phone go through user.type; the detailed address is set straight on its field.
     */
    private fun fill(form: Activity, name: String, phone: String, detail: String) {
        user.type(form, R.id.input_receive_name, name)
        user.type(form, R.id.input_receive_phone, phone)
        form.findViewById<EditText>(R.id.edit_addr_et_detail_addr).setText(detail)
    }

    @Test
    fun addEditMakeDefaultAndDeleteAddresses() {
        // The test fails here when signIn gives null.
        signIn()!!
        val list = runner.launch(Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity::class.java))
        runner.run(1_500)
        // A fresh account starts with no addresses.
        assertEquals(0, rows(list).size)
        user.tap(list.findViewById<View>(R.id.empty_addr_btn))
        val form = runner.current!!
        assertEquals("NewAddressActivity", form.javaClass.simpleName)
        // the fields say what they take
        assertEquals(listOf("收件人", "手机号码", "所在地区", "详细地址"), listOf(
            form.findViewById<com.cynolia.common.view.InputView>(R.id.input_receive_name).editText!!.hint,
            form.findViewById<com.cynolia.common.view.InputView>(R.id.input_receive_phone).editText!!.hint,
            form.findViewById<android.widget.TextView>(R.id.edit_address_tv_PCD).hint,
            form.findViewById<EditText>(R.id.edit_addr_et_detail_addr).hint).map { it.toString() })

        // what the form checks before it sends
        user.tap(form, R.id.edit_addr_save)
        // The form checks the name first, then the phone, then the region: "1391234567" has 10
        // digits and is rejected, "13912345678" has 11 and passes.
        assertEquals("收件人不能为空", user.toast())
        fill(form, "张三", "1391234567", "人民路1号")
        user.tap(form, R.id.edit_addr_save)
        assertEquals("手机号码格式不正确", user.toast())
        fill(form, "张三", "13912345678", "人民路1号")
        user.tap(form, R.id.edit_addr_save)
        assertEquals("所在地区不能为空", user.toast())

        pick(form, "江苏省", "苏州市", "吴中区")
        // The three levels are shown separated by spaces.
        assertEquals("江苏省 苏州市 吴中区", user.text(form, R.id.edit_address_tv_PCD))
        user.tap(form, R.id.edit_addr_save)
        runner.run(2_500)
        // A successful save closes the form and the list reloads.
        assertTrue(form.isFinishing)
        // the first address is the default one
        var shown = rows(list)
        assertEquals(1, shown.size)
        assertEquals("张三", row(shown[0], R.id.address_list_name))
        // The phone shows its first three and last four digits, with the middle four starred.
        assertEquals("139****5678", row(shown[0], R.id.address_list_phone))
        assertEquals("江苏省 苏州市 吴中区 人民路1号", row(shown[0], R.id.address_list_addr))
        // The first address saved is marked as the default.
        assertTrue(shown[0].findViewById<View>(R.id.address_list_default_addr).isShown)

        // a second one, in a city with the province's name
        user.tap(list, R.id.address_list_tv_add)
        val second = runner.current!!
        fill(second, "李四", "13700001111", "长安街2号")
        pick(second, "北京市", "北京市", "朝阳区")
        // Three picks show only two names here: the city that repeats the province's name appears
        // once.
        assertEquals("北京市 朝阳区", user.text(second, R.id.edit_address_tv_PCD))
        user.tap(second, R.id.edit_addr_save)
        runner.run(2_500)
        shown = rows(list)
        assertEquals(listOf("张三", "李四"), shown.map { row(it, R.id.address_list_name) })
        // A new address goes after the first one and is not the default.
        assertTrue(!shown[1].findViewById<View>(R.id.address_list_default_addr).isShown)

        // edit the second: the form comes filled in; made default, it goes first
        user.tap(shown[1].findViewById<View>(R.id.address_list_edit))
        runner.run(1_000)
        val edit = runner.current!!
        // The edit form opens filled in with the row's data.
        assertEquals("李四", (edit.findViewById<View>(R.id.input_receive_name) as com.cynolia.common.view.InputView).inputText)
        assertEquals("北京市 朝阳区", user.text(edit, R.id.edit_address_tv_PCD))
        edit.findViewById<CheckBox>(R.id.check_default_receive).isChecked = true
        user.tap(edit, R.id.edit_addr_save)
        runner.run(2_500)
        shown = rows(list)
        // Made default, the address moves to the top and the other loses its mark.
        assertEquals(listOf("李四", "张三"), shown.map { row(it, R.id.address_list_name) })
        assertTrue(shown[0].findViewById<View>(R.id.address_list_default_addr).isShown)
        assertTrue(!shown[1].findViewById<View>(R.id.address_list_default_addr).isShown)

        // a long press deletes
        shown[1].performLongClick()
        runner.run(300)
        // The long press asks for confirmation; user.confirm answers the dialog by its message.
        user.confirm("确定删除该地址吗?")
        runner.run(1_500)
        assertEquals("删除成功", user.toast())
        // Only the default address is left.
        assertEquals(listOf("李四"), rows(list).map { row(it, R.id.address_list_name) })
    }
}
