/*
 * Lets the user edit an after-sale address: the ContactData from the "after_sale_edit_address"
 * extra is shown in CustomAddressFormView. On save, if the form's check() passes, the form's data
 * goes back under the same key with RESULT_OK; otherwise the screen stays open and no result is
 * set.
 */
package com.cynolia.android.ui.order.aftersale

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solledex.widget.button.TextButton
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.response.ContactData
import com.cynolia.android.view.address.CustomAddressFormView

class AfterSaleAddressEditActivity : BaseActivity() {
    var mContactData: ContactData? = null
    override fun loadView() {
        setContentView(R.layout.activity_after_sale_address_edit)
    }

    override fun initListener() {
    }

    override fun doLogic() {
        initTitleBar("编辑地址")
        // Null when the extra is missing; it is still passed to update().
        mContactData = intent.getParcelableExtra<ContactData>("after_sale_edit_address")
        findViewById<CustomAddressFormView>(R.id.addressFormView)?.update(mContactData)
        // The activity itself is registered as the listener; clickEvent handles only this button's
        // id.
        findViewById<TextButton>(R.id.edit_addr_save)?.setOnClickListener(this)
    }

    override fun clickEvent(v: View) {
        when(v.id) {
            R.id.edit_addr_save -> {
                if (findViewById<CustomAddressFormView>(R.id.addressFormView)?.check() == true) {
                    val intent = Intent()
                    // Returns the form's own mContactData rather than the field read at start, so
                    // the caller receives the edited values.
                    intent.putExtra("after_sale_edit_address",findViewById<CustomAddressFormView>(R.id.addressFormView)?.mContactData)
                    setResult(Activity.RESULT_OK,intent)
                    this.finish()
                }
            }
        }
    }
}
