/*
 * Lets the user add or edit one delivery address. doLogic reads the intent extras that set the
 * mode, and in edit mode it loads the stored address into the form through the load container. The
 * form can also be filled from a picked phone contact, from text handed over by the clipboard
 * view, or, in add mode, from the clipboard on each resume, where the server's parse is first
 * offered in a confirm dialog. Region picks live in the select* fields, and the region dialog gets
 * each level from the server through onAddressDataLoad. Saving checks the form into addr, copies
 * the selected regions onto it and sends it, and saving, deleting and closing all post EventBus
 * events so list screens refresh.
 */
package com.cynolia.android.ui.address

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.provider.ContactsContract
import android.text.InputFilter
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.solledex.util.ClickUtil
import com.cynolia.common.util.StringUtil
import com.solledex.widget.addressselect.AddressSelectDialog
import com.solledex.widget.addressselect.DataLoadPresenter
import com.solledex.widget.addressselect.OnAddressSelectedListener
import com.solledex.widget.addressselect.Region
import com.solledex.widget.button.TextButton
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.cynolia.common.view.InputView
import com.solledex.widget.toast.XToast
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.cynolia.android.R
import com.cynolia.android.base.AppManager
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.dialog.AutoResolveAddressDialog
import com.cynolia.android.eventbus.AddressEchoEvent
import com.cynolia.android.eventbus.AddressListRefreshEvent
import com.cynolia.android.net.request.AddressDeleteRequest
import com.cynolia.android.net.request.AddressDetailRequest
import com.cynolia.android.net.request.AddressEditRequest
import com.cynolia.android.net.request.AutoResolveAddressRequest
import com.cynolia.android.net.request.RegionRequest
import com.cynolia.android.net.response.Address
import com.cynolia.android.net.response.Address.FLAG
import com.cynolia.android.net.response.AddressDetailResponse
import com.cynolia.android.net.response.AutoResolveAddressData
import com.cynolia.android.net.response.AutoResolveAddressResponse
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.RegionListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.util.ClipboardUtil
import com.cynolia.android.view.AddressClipboardView
import com.cynolia.android.view.LoadContainer
import com.cynolia.library.view.BaseLoadContainer
import org.greenrobot.eventbus.EventBus

/**
 * Implements DataLoadPresenter so AddressSelectDialog can ask this screen for each level of
 * regions. The views registered in initListener use this activity as their click listener and are
 * handled in clickEvent.
 */
class NewAddressActivity : BaseActivity(), DataLoadPresenter {
    /**
     * Kept so that a newer clipboard parse can dismiss a dialog that is still showing before it
     * opens another.
     */
    internal var autoResolveAddressDialog:AutoResolveAddressDialog? = null
    /**
     * autoFill and the detail load set province, city and district together or clear them
     * together. requestEditAddress copies these three onto addr.
     */
    var selectProvince: Region? = null
    var selectCity: Region? = null
    var selectDistrict: Region? = null
    /**
     * Set only by the region dialog listener, and only passed back to the dialog as its default;
     * it is never written onto addr.
     */
    var selectStreet: Region? = null
    /**
     * Built in initListener; it updates the zone label and the four selections when the region
     * dialog reports a pick.
     */
    private var mSelectListener: OnAddressSelectedListener? = null
    /**
     * doLogic replaces this with the intent extra, falling back to ADD, and writes its ordinal
     * into addr.flag.
     */
    internal var flag = FLAG.DEFAULT
    /**
     * getIntExtra yields -1 when no address_id extra is given, and requestEditAddress compares
     * against -1 to tell the echo event whether an existing address was saved.
     */
    private var id: Int? = null
    /**
     * When true, the save button reads differently and a successful save posts AddressEchoEvent
     * and closes AddressManagerActivity instead of posting a plain list refresh.
     */
    private var echo:Boolean = false
    /**
     * Not read by this screen except to pass it unchanged in AddressEchoEvent.
     */
    private var mIsReceipt:Boolean = false
    /**
     * checkData fills this object and requestEditAddress sends it. In edit mode the detail
     * response replaces it whole, so it carries the server's addressId for later save and delete.
     */
    var addr = Address()

    override fun loadView() {
        setContentView(R.layout.activity_new_address)
    }

    //自动填充数据
    internal fun autoFill(autoResolveAddressData: AutoResolveAddressData?){
        // Null data does nothing. Name, phone, zone label and detail address are written into the
        // form, and the detail text still passes through the emoji and 50-character filters set in
        // doLogic, because EditText applies its filters on setText.
        autoResolveAddressData?.run {
            //解析到数据
            findViewById<InputView>(R.id.input_receive_name)?.setShowText(accountName)//收件人
            findViewById<InputView>(R.id.input_receive_phone)?.setShowText(phone)//手机号码
            findViewById<TextView>(R.id.edit_address_tv_PCD)?.text = getZone()
            findViewById<EditText>(R.id.edit_addr_et_detail_addr)?.setText(addressInfo)//详细地址
            // Province is built with 1 as its first argument, and each lower level takes the code
            // of the level above as its first argument. If any of the three codes is missing, all
            // three selections are cleared, so no region from an earlier pick stays behind under
            // the new label.
            if(provinceCode != null && cityCode != null && districtCode != null){
                selectProvince = Region(1, provinceCode, province)
                selectCity = Region(provinceCode, cityCode, city)
                selectDistrict = Region(cityCode, districtCode, district)
            }else{
                selectProvince = null
                selectCity = null
                selectDistrict = null
            }
        }
    }

    /**
     * Null text sends no request. The server parses the text. On the resume path (isShowDialog
     * true) the result only reaches the form once the user confirms it in
     * AutoResolveAddressDialog. On the clipboard-view path it is filled in at once.
     */
    private fun parseClipboardDataAndAutoFill(clipboardData:String?, isShowDialog:Boolean){
        clipboardData?.apply {
            AutoResolveAddressRequest().requestAsync(AutoResolveAddressRequest.Param(this),object : BaseCallback<AutoResolveAddressResponse>(){
                override fun onSuccess(response: AutoResolveAddressResponse?, userCore: UserCore?) {
                    response?.data?.also {

                        if(isShowDialog){
                            // Without this, a resume that happens while the previous dialog is
                            // open would stack a second dialog on top of it.
                            if (autoResolveAddressDialog?.dialog?.takeIf { it != null }?.isShowing == true) {
                                autoResolveAddressDialog?.dismiss()
                            }
                            autoResolveAddressDialog = AutoResolveAddressDialog(it, object : AutoResolveAddressDialog.OnConfirmPasteCallback{
                                override fun onCallback(autoResolveAddressData: AutoResolveAddressData) {
                                    autoFill(autoResolveAddressData)
                                }
                            })
                            autoResolveAddressDialog?.show(supportFragmentManager,"AutoResolveAddressDialog")
                        }else{
                            autoFill(it)
                        }
                    }

                }

                // On the automatic resume path a failed parse stays silent, so a clipboard without
                // an address does not raise a toast on each resume. Only the explicit
                // clipboard-view path reports that nothing was recognized.
                override fun onException(exception: BaseCallback.Exception, content: Any?) {
                    if(!isShowDialog){

                        ToastUtil.toastShortMessage("无法识别")
                    }
                }
            })
        }
    }

    override fun initListener() {
        mSelectListener =
            OnAddressSelectedListener { province, city, county, street ->
                findViewById<TextView>(R.id.edit_address_tv_PCD)?.apply {
                    // The label is the province name, then the city only if its name differs from
                    // the province, then the county only if its name differs from the province.
                    // For example, province A, city A, county B gives "A B", and province A, city
                    // C, county D gives "A C D".
                    text = "${province?.regionName?.let { it + if(city?.regionName != it) " ${city?.regionName}" else "" }}${county?.regionName?.takeIf { it != province?.regionName }?.let { " $it" } ?: ""}"

                }
                // These selections become the dialog's defaults the next time it opens, and the
                // source of the region fields on save.
                selectProvince = province
                selectCity = city
                selectDistrict = county
                selectStreet = street
            }

        findViewById<LinearLayout>(R.id.layout_select_address)?.setOnClickListener(this)
        findViewById<TextView>(R.id.icon_select_local_contact)?.setOnClickListener(this)
        findViewById<TextButton>(R.id.edit_addr_save)?.setOnClickListener(this)
        findViewById<TextView>(R.id.edit_addr_delete)?.setOnClickListener(this)
        // The container's load hook runs the detail request. doLogic starts it with load() in edit
        // mode.
        findViewById<LoadContainer>(R.id.address_edit_lc)?.setOnLoadListener(object :BaseLoadContainer.OnLoadListener{
            override fun onLoad() {
                requestAddressDetail()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Only add mode checks the clipboard. This runs on every return to the foreground, so the
        // same clipboard text can be offered again, with any previous dialog dismissed first.
        if(flag == FLAG.ADD){
            Handler().postDelayed({
                parseClipboardDataAndAutoFill(ClipboardUtil.copyFromClipboard(this), isShowDialog = true)

            }, 100)
        }
    }

    override fun doLogic() {

        // A missing address_flag extra means ADD.
        flag = (intent.getSerializableExtra("address_flag") ?: FLAG.ADD) as FLAG
        id = intent.getIntExtra("address_id", -1)
        echo = intent.getBooleanExtra("address_echo",false)
        mIsReceipt = intent.getBooleanExtra("address_receipt",false)
        // The server gets the mode as the enum's ordinal, so reordering FLAG would change what is
        // sent.
        addr.flag = flag.ordinal
        initTitleBar(flag.desc)
        findViewById<TextButton>(R.id.edit_addr_save)?.setText(if (echo)  "保存并使用" else "保存地址")
        // Delete is offered only when editing an existing address.
        findViewById<TextView>(R.id.edit_addr_delete)?.visibility = if (flag == FLAG.EDIT) View.VISIBLE else View.GONE

        // The empty view is prepared in every mode. Detail, save and delete all show it when the
        // server answers ADDR_NOT_EXIST, and its button just closes the screen.
        findViewById<LoadContainer>(R.id.address_edit_lc)?.apply {
            val emptyView = layoutInflater.inflate(R.layout.empty_address,this,false)
            setEmptyView(emptyView)
            emptyView.findViewById<TextView>(R.id.empty_addr_desc)?.text = "该地址已被删除"
            emptyView.findViewById<TextButton>(R.id.empty_addr_btn)?.text = "返回"
            emptyView.findViewById<TextButton>(R.id.empty_addr_btn)?.setOnClickListener {
                finish()
            }

        }
        // Edit mode shows the loading state and triggers the load hook registered in initListener.
        if(flag == FLAG.EDIT){
            findViewById<LoadContainer>(R.id.address_edit_lc)?.apply {
                showLoading()
                load()
            }

        }

        // Text that the clipboard view hands over is parsed and filled in directly, with no
        // confirm dialog.
        findViewById<AddressClipboardView>(R.id.clipboardView).onDiscernContentCallback = (object : AddressClipboardView.OnDiscernContentCallback{
            override fun onCallback(content: String) {
                parseClipboardDataAndAutoFill(content, isShowDialog = false)
            }
        })

        // The emoji filter and the 50-character limit also apply to text set by autoFill, by the
        // detail load and by the user.
        findViewById<EditText>(R.id.edit_addr_et_detail_addr)?.filters = arrayOf(StringUtil.emojiFilter, InputFilter.LengthFilter(50))


    }

    override fun onDestroy() {
        // Posted on every close, whether or not anything was saved, in addition to the events
        // posted on save and delete.
        EventBus.getDefault().post(AddressListRefreshEvent())
        super.onDestroy()
    }

    /**
     * Checks run in this order and stop at the first failure, each with its own toast. Fields are
     * written into addr as each check passes, so a later failure leaves the earlier fields already
     * updated. The region fields are written by requestEditAddress, not here.
     */
    private fun checkData(): Boolean {
        // A blank name is rejected, and an accepted name is stored trimmed.
        if (findViewById<InputView>(R.id.input_receive_name)?.getInputText().isNullOrBlank()) {
            ToastUtils.showShort("收件人不能为空")
            return false
        } else {
            addr.accountName = findViewById<InputView>(R.id.input_receive_name)?.getInputText().toString()
                .trim()
        }
        // Only an empty phone is rejected here; the StringUtil.isMobile check then handles the
        // format. The accepted phone is stored untrimmed.
        if (findViewById<InputView>(R.id.input_receive_phone)?.getInputText().isNullOrEmpty()) {
            ToastUtils.showShort("手机号码不能为空")
            return false
        } else if (!StringUtil.isMobile(findViewById<InputView>(R.id.input_receive_phone)?.getInputText())) {
            ToastUtils.showShort("手机号码格式不正确")
            return false
        } else {
            addr.phone = findViewById<InputView>(R.id.input_receive_phone)?.getInputText().toString()
        }
        // This checks the label text and the selection. autoFill can set the zone text while
        // clearing selectProvince/City/District.
        if (findViewById<TextView>(R.id.edit_address_tv_PCD)?.text.isNullOrBlank() || selectProvince == null) {
            ToastUtils.showShort("所在地区不能为空")
            return false
        }
        // A blank detail address is rejected, and an accepted one is stored trimmed.
        if (findViewById<EditText>(R.id.edit_addr_et_detail_addr)?.text.isNullOrBlank()) {
            ToastUtils.showShort("详细地址不能为空")
            return false
        } else {
            addr.addressInfo  = findViewById<EditText>(R.id.edit_addr_et_detail_addr)?.text.toString().trim()
        }
        // The server field takes 1 for the default address and 0 otherwise.
        addr.isDefAddress =
            if (findViewById<CheckBox>(R.id.check_default_receive)?.isChecked == true) 1 else 0

        // The label is optional, so this line has no check.
        addr.label = findViewById<InputView>(R.id.input_receive_tag)?.getInputText().toString()
            .trim()
        return true
    }

    /**
     * Only spaces are removed, so other characters such as dashes stay and count toward the
     * length. A number that is 11 characters or longer is cut to its first 11: "123 4567 8901 23"
     * becomes "1234567890123" and then "12345678901". checkData later reads the form again, so the
     * values written into addr here are replaced on save.
     */
    private fun setMobileContact(name: String?, number: String?) {

        if (name != null) {
            val userName = name.replace(" ", "")
            findViewById<InputView>(R.id.input_receive_name)?.setShowText(userName)
            addr.accountName = userName
        }
        number?.let {
            var phoneNumber = it.replace(" ", "")
            if (phoneNumber.length >= 11) {
                phoneNumber = phoneNumber.substring(0, 11)
            }
            findViewById<InputView>(R.id.input_receive_phone)?.setShowText(phoneNumber)
            addr.phone = phoneNumber
        }
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.icon_select_local_contact -> {

                // If any requested permission is denied, a toast is shown and the picker does not
                // open; otherwise selectLocalContact runs.
                XXPermissions.with(this)
                    // 申请单个权限
                    .permission(PermissionLists.getReadContactsPermission())
                    .request(object : OnPermissionCallback {

                        override fun onResult(
                            grantedList: MutableList<IPermission>,
                            deniedList: MutableList<IPermission>
                        ) {

                            if (deniedList.isNotEmpty()) {

                                ToastUtils.showShort("缺少必要权限，请去设置页面打开相应权限")
                                return
                            }

                            selectLocalContact()
                        }
                    })



            }
            R.id.edit_addr_save -> {
                // The form is checked first. The request is then skipped when
                // ClickUtil.isSlowDoubleClick returns true for the save button's id.
                if (checkData()) {

                    if (!ClickUtil.isSlowDoubleClick(findViewById<TextButton>(R.id.edit_addr_save).id)){
                        requestEditAddress()
                    }


                }

            }
            R.id.edit_addr_delete -> {
                // Only the enter button of the confirm dialog sends the delete.
                XDialog(this).setTitle("确定删除该地址吗?")
                    .setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_000))
                    .setEnterText("删除")
                    .setEnterTextColor(ColorUtils.getColor(R.color.c_e64545))
                    .setListener(object : DialogListener {
                        override fun doEnter(dialog: Dialog) {
                            requestDeleteAddress()
                        }
                    }).build()

            }
            R.id.layout_select_address -> {

                // The dialog opens on the current selection, with its select level set to 3. Picks
                // return through mSelectListener, and region lists are loaded through
                // onAddressDataLoad.
                AddressSelectDialog(this)
                    .setAddressSelectListener(mSelectListener)
                    .setDataLoadPresenter(this)
                    .setDefaultRegion(selectProvince,selectCity,selectDistrict, selectStreet)
                    .setAddressSelectLevel(3)
                    .show(supportFragmentManager,"SelectAddress")
            }


        }
    }

    /**
     * Requests the child regions of regionId and posts the list to the dialog's handler under the
     * caller's what, so the dialog can match each reply to the level it asked for. This code sends
     * a message only from onSuccess, and a null response sends null data.
     */
    override fun onAddressDataLoad(regionId: String?, what: Int, handler: Handler) {
        RegionRequest().requestAsync(RegionRequest.Param(regionId), object:BaseCallback<RegionListResponse>(){
            override fun onSuccess(response: RegionListResponse?, userCore: UserCore?) {
                handler.sendMessage(Message.obtain(handler, what, response?.data))
            }
        })
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 10000 is CODE_LOCAL_CONTACT, the request code used by selectLocalContact.
        if (requestCode == 10000 && resultCode == RESULT_OK) {

            val contactData = data?.data

            val projection = arrayOf(
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            )//projection是查询返回的结果字段
            if (contactData != null) {
                // Only the number and display name of the picked phone row are queried, and only
                // the first row is read.
                val cursor = this.contentResolver.query(contactData, projection, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    @SuppressLint("Range") val phone =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    @SuppressLint("Range") val username =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    setMobileContact(username, phone)

                }
                // The cursor is closed whether or not a row was found.
                cursor?.close()
            }
        }
    }

    /**
     * 获取地址详情
     */
    private fun requestAddressDetail() {
        // CallBackWithLC is bound to the load container, and super.onSuccess is called first so
        // the base class can handle the container state before the form is filled.
        val request = AddressDetailRequest()
        val param = AddressDetailRequest.Param(addressId = id)
        val callback = object : CallBackWithLC<AddressDetailResponse>(
            findViewById(R.id.address_edit_lc)) {
            override fun onSuccess(response: AddressDetailResponse?, userCore: UserCore?) {
                super.onSuccess(response, userCore)
                if (response!=null) {
                    response.data?.let {
                        findViewById<InputView>(R.id.input_receive_name)?.setShowText(it.accountName)//收件人
                        findViewById<InputView>(R.id.input_receive_phone)?.setShowText(it.phone)//手机号码
                        // City and district are each left out when their name equals the province
                        // name. For example, province A, city A, district B shows "A B".
                        findViewById<TextView>(R.id.edit_address_tv_PCD)?.text = "${it.province}${if(it.city != it.province) " ${it.city}" else ""}${if(it.district != it.province) " ${it.district}" else ""}"
                        findViewById<EditText>(R.id.edit_addr_et_detail_addr)?.setText(it.addressInfo)//详细地址
                        findViewById<InputView>(R.id.input_receive_tag)?.setShowText(it.label)
                        findViewById<CheckBox>(R.id.check_default_receive)?.isChecked = it.isDefAddress == 1
                        //如果code==0
                        if(it.provinceCode == 0){
                            it.provinceCode = null
                        }
                        if(it.cityCode == 0){
                            it.cityCode = null
                        }
                        if(it.districtCode == 0){
                            it.districtCode = null
                        }
                        // The response object itself becomes addr, keeping its addressId for save
                        // and delete. flag is set again because the stored value does not have to
                        // match this screen's mode.
                        addr = it
                        addr.flag = flag.ordinal
                        if (it.provinceCode != null && it.cityCode!=null && it.districtCode!=null) {
                            selectProvince = Region(1, it.provinceCode, it.province)

                            selectCity = Region(it.provinceCode, it.cityCode, it.city)
                            selectDistrict = Region(it.cityCode, it.districtCode, it.district)
                        }else{
                            selectProvince = null
                            selectCity = null
                            selectDistrict = null
                        }
                    }
                }

            }

            // A deleted address shows the empty view; every other business error goes to the base
            // handling.
            override fun onBusinessException(exception: BaseCallback.Exception, response: AddressDetailResponse?) {
                when(response?.code){
                    "ADDR_NOT_EXIST" -> {
                        findViewById<LoadContainer>(R.id.address_edit_lc)?.showEmpty()
                    }
                    else ->
                        super.onBusinessException(exception, response)
                }
            }

        }

        request.requestAsync(param, callback)

    }

    /**
     * The same request is used for adding and editing, and addr.flag carries the mode. The three
     * selections are copied onto addr first because checkData does not write any region fields.
     */
    private fun requestEditAddress() {
        addr.apply {
            province = selectProvince?.regionName
            provinceCode = selectProvince?.regionId
            city = selectCity?.regionName
            cityCode = selectCity?.regionId
            district = selectDistrict?.regionName
            districtCode = selectDistrict?.regionId
        }

        val request = AddressEditRequest()
        val dialog = WaitingDialog(this)
        val callback =
            object : CallBackWithWD<AddressDetailResponse>(dialog) {
                override fun onSuccess(response: AddressDetailResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)

                    XToast(this@NewAddressActivity).setView(R.layout.toast_hint)
                        .setImageDrawable(R.drawable.svg_success)
                        .setText("保存成功")
                        .show()
                    findViewById<TextButton>(R.id.edit_addr_save)?.apply {
                        // Blocks further saves during the 1500 ms before the screen finishes.
                        isClickable = false
                    }

                    if (echo){
                        val address = response?.data

                        // The event carries the saved address from the response, the receipt flag,
                        // and whether an address_id extra was given.
                        EventBus.getDefault().post(AddressEchoEvent(address,mIsReceipt,id != -1))
                        // Closes the address manager so the screen that asked for an address
                        // receives the echo event directly.
                        AppManager.finishActivity(AddressManagerActivity::class.java)
                    }else{
                        EventBus.getDefault().post(AddressListRefreshEvent())
                    }

                    Handler().postDelayed({
                        finish()
                    }, 1500)
                }

                override fun onBusinessException(exception: BaseCallback.Exception, response: AddressDetailResponse?) {
                    when(response?.code){
                        "ADDR_NOT_EXIST" -> {
                            findViewById<LoadContainer>(R.id.address_edit_lc)?.showEmpty()
                        }
                        "USER_ADDRESS_TIMEOUT" -> {
                            // The dialog takes its title from the server message; its cancel text
                            // is set to an empty string.
                            XDialog(this@NewAddressActivity).setTitle(response.message)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .build()

                        }
                        else ->
                            super.onBusinessException(exception, response)
                    }
                }
            }
        request.requestAsync(addr, callback)
    }

    private fun requestDeleteAddress() {
        // Sends addr.addressId, which the detail load filled, through AddressDetailRequest's
        // Param.
        val request = AddressDeleteRequest()
        val param = AddressDetailRequest.Param(addressId = addr.addressId)
        val callback =
            object : CallBackWithLC<BaseResponse>(findViewById(R.id.address_edit_lc)) {
                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)

                    XToast(this@NewAddressActivity)
                        .setView(R.layout.toast_hint)
                        .setImageDrawable(R.drawable.svg_success)
                        .setText("删除成功")
                        .show()
                    // Blocks a save after deletion, until the screen finishes 1500 ms later.
                    findViewById<TextButton>(R.id.edit_addr_save)?.apply {
                        isClickable = false
                    }
                    // This refresh carries true; onDestroy then posts another refresh event built
                    // with no argument.
                    EventBus.getDefault().post(AddressListRefreshEvent(true))


                    Handler().postDelayed({
                        finish()
                    }, 1500)
                }

                // If the address was already gone, the empty view is shown instead of an error.
                override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                    when(response?.code){
                        "ADDR_NOT_EXIST" -> {
                            findViewById<LoadContainer>(R.id.address_edit_lc)?.showEmpty()
                        }
                        else ->
                            super.onBusinessException(exception, response)
                    }
                }
            }
        request.requestAsync(param, callback)
    }

    private fun selectLocalContact(){
        // Picking with the phone content type gives a URI to a phone row, which is what the NUMBER
        // and DISPLAY_NAME projection in onActivityResult relies on.
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE

        // If no app can handle the pick, nothing opens and no message is shown.
        if( intent.resolveActivity(this.packageManager) != null) {
            //有可处理该请求的应用时才打开
            startActivityForResult(intent, CODE_LOCAL_CONTACT)
        }
    }

    companion object {
        /**
         * onActivityResult compares against the literal 10000, so changing this value also needs
         * that check changed.
         */
        const val CODE_LOCAL_CONTACT = 10000
    }
}
