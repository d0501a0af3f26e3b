/*
 * Editable form for a receiver's contact and address, bound to a ContactData. update fills the
 * name, phone and detail fields and sets up the three Region selections from the contact's
 * province, city and area. Tapping the region row opens an AddressSelectDialog seeded with those
 * selections. The dialog loads each level by calling onAddressDataLoad on this view, and its
 * selection listener writes the label and pushes the regions into the bound ContactData. check
 * validates the fields in a fixed order and copies each valid value into the ContactData as it
 * goes, so values copied before a failing check stay written.
 */
package com.cynolia.android.view.address

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.cynolia.common.util.StringUtil
import com.solledex.widget.addressselect.AddressSelectDialog
import com.solledex.widget.addressselect.DataLoadPresenter
import com.solledex.widget.addressselect.OnAddressSelectedListener
import com.solledex.widget.addressselect.Region
import com.cynolia.common.view.InputView
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.net.request.RegionRequest
import com.cynolia.android.net.response.ContactData
import com.cynolia.android.net.response.RegionListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.util.PhoneUtils
import com.cynolia.common.view.VDBaseView

class CustomAddressFormView : VDBaseView<ContactData>, DataLoadPresenter {

    /**
     * Set only by update with a non-null value; while null, selections and check write nothing
     * back.
     */
    var mContactData: ContactData? = null

    /**
     * Null until update or a dialog selection; these are passed to the dialog as its default
     * regions.
     */
    var selectProvince: Region? = null
    var selectCity: Region? = null
    var selectDistrict: Region? = null
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    override fun initView() {
        LayoutInflater.from(mContext).inflate(
            R.layout.custom_address_form_view,
            this
        )
        findViewById<LinearLayout>(R.id.layout_select_address)?.setOnClickListener {
            // Level 3 limits the dialog to province, city and district, so the fourth default is
            // null. The cast below needs the hosting context to be a FragmentActivity.
            AddressSelectDialog(context).setAddressSelectListener(mSelectListener)
                .setDataLoadPresenter(this)
                .setDefaultRegion(selectProvince, selectCity, selectDistrict, null)
                .setAddressSelectLevel(3)
                .show((context as FragmentActivity).supportFragmentManager,"SelectAddress")
        }
    }

    private val mSelectListener = object : OnAddressSelectedListener{
        override fun onAddressSelected(
            p: Region?,
            c: Region?,
            d: Region?,
            t: Region?
        ) {
            findViewById<TextView>(R.id.edit_address_tv_PCD)?.let{
                // The city name is shown only when it differs from the province name, and the
                // district only when it differs from the province, e.g. p "Beijing", c "Beijing",
                // d "Chaoyang" gives "Beijing Chaoyang".
                it.text = "${p?.regionName?.let { "$it${if (c?.regionName==p.regionName) "" else " ${c?.regionName}"}" }}${d?.regionName?.takeIf { it != p?.regionName }?.let { " $it" } ?: ""}"

            }
            selectProvince = p
            selectCity = c
            selectDistrict = d
            // The fourth-level region t is neither stored nor passed on.
            mContactData?.update(selectProvince,selectCity,selectDistrict)
        }

    }

    override fun update(t: ContactData?) {
        // A null contact is ignored, so the previous binding and field contents stay.
        if (t!=null){
            mContactData = t
            // Each region takes the id of the level above as its first argument, with 1 for the
            // province.
            selectProvince = Region(1,t.contactProvince,t.contactProvinceName)
            selectCity = Region(t.contactProvince,t.contactCity,t.contactCityName)
            selectDistrict = Region(t.contactCity,t.contactArea,t.contactAreaName)
            findViewById<InputView>(R.id.input_receive_name)?.editText?.setText(mContactData!!.contactUserName )
            findViewById<InputView>(R.id.input_receive_phone)?.editText?.setText(mContactData!!.contactMobile )
            findViewById<EditText>(R.id.edit_addr_et_detail_addr)?.setText(mContactData!!.contactAddress)
            findViewById<TextView>(R.id.edit_address_tv_PCD)?.let {
                // Uses the same label rules as the selection listener.
                it.text = "${selectProvince?.regionName?.let{ "$it${if(selectCity?.regionName==selectProvince?.regionName){""} else {" ${selectCity?.regionName}"}}"}}${selectDistrict?.regionName?.takeIf { it != selectProvince?.regionName }?.let { " $it" } ?: ""}"
            }
        }


    }

    /**
     * 地址提交检查
     */
    fun check():Boolean{
        if (findViewById<InputView>(R.id.input_receive_name)?.inputText.isNullOrBlank()){
            ToastUtils.showShort("收件人不能为空")
            return false
        }else{
            // The name is stored trimmed; the phone below is stored as typed.
            mContactData?.contactUserName = findViewById<InputView>(R.id.input_receive_name)?.inputText.toString().trim()
        }
        if (findViewById<InputView>(R.id.input_receive_phone)?.inputText.isNullOrEmpty()){
            ToastUtils.showShort("手机号码不能为空")
            return false
        }
        if (!StringUtil.isMobile(findViewById<InputView>(R.id.input_receive_phone)?.inputText)){
            ToastUtils.showShort("手机号码格式不正确")
            return false
        }else{
            mContactData?.contactMobile = findViewById<InputView>(R.id.input_receive_phone)?.inputText.toString()
        }
        // mobile receives PhoneUtils.blurPhone of the input, while contactMobile keeps the raw
        // number.
        mContactData?.mobile = PhoneUtils.blurPhone(findViewById<InputView>(R.id.input_receive_phone)?.inputText.toString())
        // This checks the displayed label, not the Region fields.
        if (findViewById<TextView>(R.id.edit_address_tv_PCD)?.text.isNullOrBlank()){
            ToastUtils.showShort("所在地区不能为空")
            return false
        }
        if (findViewById<EditText>(R.id.edit_addr_et_detail_addr)?.text.isNullOrBlank()){
            ToastUtils.showShort("详细地址不能为空")
            return false
        }else{
            mContactData?.contactAddress = findViewById<EditText>(R.id.edit_addr_et_detail_addr)?.text.toString().trim()
        }
        // Runs only after every check has passed.
        mContactData?.let { it.updateAddressDetail(it) }
        return true
    }

    override fun onAddressDataLoad(parentId: String?, requestId: Int, handler: Handler) {
        RegionRequest().requestAsync(
            RegionRequest.Param(parentId),
            object : BaseCallback<RegionListResponse>(false) {
                override fun onSuccess(data: RegionListResponse?, userCore: UserCore?) {
                    // The message's what is the dialog's requestId and its obj is the region list,
                    // which may be null; only onSuccess is overridden here, so only that path
                    // posts a message.
                    handler.sendMessage(Message.obtain(handler, requestId, data?.data))
                }
            }
        )
    }


}
