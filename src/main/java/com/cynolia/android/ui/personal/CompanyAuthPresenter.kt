/*
 * Backs a company certification screen with three picture slots keyed "1", "2" and "3". Each slot
 * keeps a displayed list of ImageItem (selectXxxList, ending with an add placeholder while under
 * its limit) and a list of UploadInfo records that are sent on submit (updateXxxList). Picked
 * images flow through showImageToRelevantView into uploadPic, which compresses them with Luban and
 * posts the result to mHandler, whose callback starts the upload request; the static
 * uploadTaskLength counts work in flight and blocks submission until it is zero. Loaded auth data
 * and every request result are also handled inside mHandler, which prefills the slots, chooses
 * edit versus new submission and shows the result dialogs.
 */
package com.cynolia.android.ui.personal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.solledex.view.ImageRectView
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.luban.Luban
import com.luban.OnCompressListener
import com.pic.picker.ImagePicker
import com.pic.picker.bean.ImageItem
import com.cynolia.android.R
import com.cynolia.android.config.VDConfig
import com.cynolia.android.net.request.CompanyAuthEditRequest
import com.cynolia.android.net.request.CompanyAuthInfoRequest
import com.cynolia.android.net.request.CompanyAuthPicUploadRequest
import com.cynolia.android.net.request.CompanyAuthSubmitRequest
import com.cynolia.android.net.response.Attachments
import com.cynolia.android.net.response.AuthPic
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CompanyAuthInfoResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.util.PickerGlideImageLoader
import com.cynolia.android.view.LoadContainer
import java.io.File

/**
 * Presenter holding all slot state; view may be null, so every UI call goes through a safe call,
 * and isUploadCertificate raises slot one's limit from FLAG_PICKER_LIMIT_ONE (3) to
 * FLAG_PICKER_LIMIT_FIVE (5).
 */
class CompanyAuthPresenter(
    private var view: CompanyAuthContact.View?,
    internal var isUploadCertificate: Boolean? = false,
) {
    /**
     * Time in milliseconds of the last adapter refresh done by updateData, used to throttle
     * refreshes to one per 120 ms.
     */
    private var interval = 0L
    /**
     * True while slot one's list ends with the add placeholder; gotoPicPickerPage adds 1 back to
     * the free count because the placeholder is included in the adapter's data size.
     */
    private var hasAddIconOne = false
    private var hasAddIconTwo = false
    private var hasAddIconThree = false

    /**
     * Name from the loaded auth data (traderName, or registerTraderName when that is null or
     * empty); checkUploadAndSubmit compares it with the view's current name to detect an unchanged
     * form.
     */
    private var companyName: String ?= null
    /**
     * Chooses the endpoint in requestSubmitAuth: true sends CompanyAuthEditRequest, false sends
     * CompanyAuthSubmitRequest; set only by the AUTH_GET_SUCCESS branch.
     */
    private var isEditAuth: Boolean = false
    /**
     *存储编辑时已上传图片的集合
     */
    internal var selectOneList = ArrayList<ImageItem>()

    /**
     *存储编辑时已上传图片的集合
     */
    internal var selectTwoList = ArrayList<ImageItem>()

    /**
     *存储编辑时已上传图片的集合
     */
    internal var selectThreeList = ArrayList<ImageItem>()
    
    /**
     *存储本次上传新增图片的集合
     */
    internal var updateOneList = ArrayList<UploadInfo>()
    /**
     *存储本次上传新增图片的集合
     */
    internal var updateTwoList = ArrayList<UploadInfo>()
    /**
     *存储本次上传新增图片的集合
     */
    internal var updateThreeList = ArrayList<UploadInfo>()

    /**
     * uploadTaskLength lives in the companion object, so without this reset a new presenter would
     * inherit the count left by an earlier instance and could refuse to submit.
     */
    init {
        // 新建时重置上传中的任务数
        uploadTaskLength = 0
    }

    /**
     * Becomes true once a picture is added, removed or its task count changes; while false,
     * checkUploadAndSubmit refuses to submit if the company name also equals the loaded one.
     */
    private var hasUploadPic = false

    /**
     * Null until an AUTH_GET_SUCCESS message carrying non-null data has been handled, then true;
     * read through authStateHasRefresh.
     */
    internal var getAuthStateSuccess: Boolean?=null

    /**
     * ['mHandler'] 跨线程传输消息
     */
    internal var mHandler: Handler? = Handler(Handler.Callback {
        // Handler(Callback) binds to the looper of the thread that builds the presenter, so all
        // branches below run there; the callback returns true so each message counts as handled.
        when (it.what) {
            AUTH_UPLOAD_SUCCESS -> { // 图片压缩成功，开始上传
                // The bundle is filled in uploadPic's compression onSuccess: the original path,
                // the compressed file path and the slot type.
                val bundle = it.obj as? Bundle
                val resFile = bundle?.getString("resFile")
                val zoomFile = bundle?.getString("zoomFile")
                val type = bundle?.getString("type")
                // A missing zoomFile becomes File(""), which is still passed on to the request.
                val zoomJpgFile = File(zoomFile ?: "")
                // Both the request object and the async call receive callbacks built from the slot
                // type and this presenter, so results can be routed back to the right slot.
                val callback = PicProcessCallback(type, this)
                val validRequest = CompanyAuthPicUploadRequest(zoomJpgFile, callback, type, resFile)
                validRequest.requestAsync(
                    CompanyAuthPicUploadRequest.Param(zoomJpgFile),
                    PicUploadCallback(type, this, resFile),
                )
            }

            AUTH_UPLOAD_ERROR -> {
                // Undoes the increment made in uploadPic before compression, since a failed
                // compression produces no upload.
                ToastUtils.showShort(" 图片处理失败，请重试 ")
                updateUploadTaskLength(false)
            }

            AUTH_GET_SUCCESS -> {
                val respon = it.obj as? CompanyAuthInfoResponse
                respon?.let { baseResp ->
                    baseResp.data?.let { data ->
                        companyName = if (data.traderName!=null && data.traderName!!.isNotEmpty()) {
                            data.traderName
                        } else {
                            data.registerTraderName
                        }

                        // existBusiness true means an existing certification: edit mode is
                        // switched on and the name is passed with false, whereas the
                        // new-submission branch passes true.
                        if (data.existBusiness == true) {
                            view?.setCompanyName(companyName,false)
                            view?.setAuthTipVisible(true)
                            view?.setAuthTipText("上传图片需有发证行政单位章以及公司公章。")
                            isEditAuth = true

                            // belongPlatform 1 either blocks with a non-cancelable dial dialog
                            // (customerNature "466") or prefills the three slots from the loaded
                            // pictures; platforms 2 and 3 and all other values only show dialogs.
                            if (data.belongPlatform == 1) {
                                if (data.customerNature == "466") {
                                    val tip = view?.getCurrentActivity()?.getString(R.string.tip_not_vip_need_dial_us, VDConfig.SERVICE_NUMBER)
                                    view?.getCurrentActivity()?.apply {
                                        XDialog(this)
                                            .setTitle(tip + "\n")
                                            .setTitleBold(false)
                                            .setEnterText("联系客服")
                                            .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                                            .setCancelText("返回")
                                            .setCancelTextColor(ColorUtils.getColor(R.color.blue_light))
                                            .setRightClickHideDialog(false)
                                            .setDialogCancelable(false)
                                            .setListener(ServiceDialListener(this))
                                            .build()
                                    }
                                } else {
                                    // 展示授权书图片
                                    val type = data.authType
                                    // Slot one shows businessLicensePic when authType is 1 and
                                    // businessCards otherwise; traderStatus 2 overrides both, e.g.
                                    // authType 2 with traderStatus 2 still yields
                                    // businessLicensePic.
                                    var showImg = if (type == 1) { data.businessLicensePic } else { data.businessCards }
                                    if (data.traderStatus == 2) {
                                        showImg = data.businessLicensePic
                                    }
                                    if (showImg != null) {
                                        // Both lists are cleared first so a repeated load does not
                                        // duplicate entries; each server picture becomes an
                                        // ImageItem whose path is its URL and an UploadInfo marked
                                        // uploaded with an empty localPath, so later delete
                                        // lookups match it by picUrl.
                                        selectOneList.clear()
                                        updateOneList.clear()

                                        showImg.forEach { authPic ->
                                            addToSelectList(authPic, "1")
                                            val info = UploadInfo()
                                            info.picUrl = authPic.picUrl
                                            info.resId = authPic.resourceId
                                            info.type = "1"
                                            info.uploaded = true
                                            info.localPath = ""
                                            addToUpdateList(info, "1")
                                        }
                                        // The placeholder is appended after the pictures so it
                                        // stays last and adapter positions of real pictures equal
                                        // their preview indices.
                                        appendAddIconToSelectList("1")
                                        picOneAdapter.replaceData(selectOneList)
                                    }
                                    // Slot two is filled the same way from
                                    // secondMedicalQualificationPic, skipped entirely when that
                                    // list is null.
                                    val medicalQualificationPic = data.secondMedicalQualificationPic
                                    if (medicalQualificationPic != null) {
                                        selectTwoList.clear()
                                        updateTwoList.clear()

                                        medicalQualificationPic.forEach { authPic ->
                                            addToSelectList(authPic, "2")
                                            val info  = UploadInfo()
                                            info.picUrl = authPic.picUrl
                                            info.resId = authPic.resourceId
                                            info.type = "2"
                                            info.uploaded = true
                                            info.localPath = ""
                                            addToUpdateList(info, "2")
                                        }
                                        appendAddIconToSelectList("2")
                                        picTwoAdapter.replaceData(selectTwoList)
                                    }
                                    // Slot three is filled the same way from
                                    // thirdMedicalQualificationPic.
                                    val thirdQualificationPic = data.thirdMedicalQualificationPic
                                    if (thirdQualificationPic != null) {
                                        selectThreeList.clear()
                                        updateThreeList.clear()

                                        thirdQualificationPic.forEach { authPic ->
                                            addToSelectList(authPic, "3")
                                            val info  = UploadInfo()
                                            info.picUrl = authPic.picUrl
                                            info.resId = authPic.resourceId
                                            info.type = "3"
                                            info.uploaded = true
                                            info.localPath = ""
                                            addToUpdateList(info, "3")
                                        }
                                        appendAddIconToSelectList("3")
                                        picThreeAdapter.replaceData(selectThreeList)
                                    }
                                }
                            } else if (data.belongPlatform == 2 || data.belongPlatform == 3) {
                                // Platform 3 and platform 2 only differ in the label inserted
                                // twice into the tip; the dialog has an empty cancel text and
                                // closes through CloseListener.
                                val target = if (data.belongPlatform == 3) {
                                    "科研购"
                                } else {
                                    "医械购"
                                }
                                var tip = view?.getCurrentActivity()?.resources?.getString(R.string.tip_is_vip_can_enjoy,target, target)
                                view?.getCurrentActivity()?.apply {
                                    XDialog(this)
                                        .setTitle(tip + "\n")
                                        .setTitleBold(false)
                                        .setEnterText("返回")
                                        .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                                        .setCancelText("")
                                        .setListener(CloseListener(this))
                                        .build()
                                }
                            } else {
                                // Any other platform value gets a non-cancelable dialog whose
                                // confirm button is handled by ServiceCallListener.
                                view?.getCurrentActivity()?.apply {
                                    XDialog(this)
                                        .setTitle(getString(R.string.tip_is_other_vip_can_not_auth_dial_us, VDConfig.SERVICE_NUMBER) + "\n")
                                        .setTitleBold(false)
                                        .setEnterText("联系客服")
                                        .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                                        .setCancelText("返回")
                                        .setCancelTextColor(ColorUtils.getColor(R.color.blue_light))
                                        .setRightClickHideDialog(false)
                                        .setDialogCancelable(false)
                                        .setListener(ServiceCallListener(this))
                                            .build()
                                    }
                            }

                        } else {
                            // No existing certification: new-submission mode, so requestSubmitAuth
                            // will use CompanyAuthSubmitRequest.
                            view?.setCompanyName(companyName, true)
                            view?.setAuthTipVisible(true)
                            isEditAuth = false
                        }

                        // Reached only when data is non-null, whatever branch above ran.
                        getAuthStateSuccess = true
                    }
                }
            }

            // A login-state failure opens LoginActivity and returns early so no toast is shown;
            // any other error toasts the server message; a non-CompanyAuthInfoResponse obj is
            // ignored.
            AUTH_GET_ERROR -> {
                val respon = it.obj as? CompanyAuthInfoResponse
                respon?.let { baseResp ->
                    if (baseResp.code == "AUTHEENTICATION_LOGIN_STATUS_FAIL") {
                        view?.getCurrentActivity()?.apply {
                            startActivity(Intent(this, LoginActivity::class.java))
                        }
                        return@Callback true
                    }
                    ToastUtils.showShort(baseResp.message)
                }
            }

            // Edit success: a single-button dialog whose listener is FinishListener.
            AUTH_EDIT_SUCCESS -> {
                view?.getCurrentActivity()?.apply {
                    XDialog(this)
                        .setTitle(resources.getString(R.string.tip_auth_submit_success_you_can_edit) + "\n")
                        .setTitleBold(false)
                        .setEnterText("知道了")
                        .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                        .setCancelText("")
                        .setListener(FinishListener(this))
                        .build()
                }
            }

            // Submit success of a new certification: a two-button dialog routed through
            // CouponRedirectListener.
            AUTH_SUBMIT_SUCCESS -> {
                view?.getCurrentActivity()?.let { act ->
                    XDialog(act)
                        .setTitle("提交成功")
                        .setMessage("新客优惠礼包已到账，请查收。")
                        .setEnterText("去看看")
                        .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                        .setCancelText("稍后再说")
                        .setCancelTextColor(ColorUtils.getColor(R.color.color_000))
                        .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                        .setListener(CouponRedirectListener(act))
                        .build()
                }
            }

            // Shared by the edit and submit requests, both of which post the BaseResponse here on
            // business errors.
            AUTH_SUBMIT_ERROR -> {
                val respon = it.obj as? BaseResponse
                respon?.let { baseResp ->
                    if (baseResp.code == "AUTHEENTICATION_LOGIN_STATUS_FAIL") {
                        view?.getCurrentActivity()?.apply {
                            startActivity(Intent(this, LoginActivity::class.java))
                        }
                        return@Callback true
                    }
                    // An already-existing enterprise gets a non-cancelable dialog instead of a
                    // toast, and returns so the toast below is skipped.
                    if(baseResp.code == "AUTHEENTICATION_ENTERPRISE_EXIST"){
                        view?.getCurrentActivity()?.let { act ->
                            XDialog(act)
                                .setTitle(act.getString(R.string.tip_auth_has_done_dial_us, VDConfig.SERVICE_NUMBER) + "\n")
                                .setTitleBold(false)
                                .setCancelText("知道了")
                                .setCancelTextColor(ColorUtils.getColor(R.color.blue_light))
                                .setEnterText("联系客服")
                                .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                                .setRightClickHideDialog(false)
                                .setDialogCancelable(false)
                                .setListener(ServiceDialOnlyListener())
                                .build()
                        }
                        return@Callback true
                    }
                    ToastUtils.showShort(baseResp.message)
                }
            }
            else -> {
            }
        }
        true
    })

    /**
     * 销毁handler
     **/
    fun releaseHandler() {
        // After this every mHandler?.… send in the compression and request callbacks is skipped;
        // messages already in the queue are not removed by this call.
        mHandler = null
    }

    /**
     * Adapter for slot one; picTwoAdapter and picThreeAdapter repeat this binding against their
     * own lists and type constants.
     */
    var picOneAdapter = object :
        BaseQuickAdapter<ImageItem, BaseViewHolder>(R.layout.item_grid_pic_upload) {
        override fun convert(helper: BaseViewHolder, item: ImageItem?) {
            item?.let {
                // The placeholder cell shows the add icon, records the slot in the shared
                // PICKER_TYPE before opening the picker dialog, and hides delete, mask and
                // progress views that a recycled holder may still show.
                if (item.mask == FLAG_ADD_MASK) {
                    helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.setImageResource(R.drawable.ic_add_icon)
                    helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.setOnClickListener {
                        PICKER_TYPE = TYPE_ONE
                        view?.openPickerDialog(TYPE_ONE)
                    }
                    helper.itemView.findViewById<View>(R.id.item_mask)?.visibility = View.GONE
                    helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)?.visibility =
                        View.GONE
                    helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.visibility =
                        View.GONE
                } else {
                    // A non-empty path is either a local file or a server URL; both are shown
                    // through PickerGlideImageLoader.
                    if (item.path.isNotEmpty()) {
                        // 本地上传文件item：remove
                        val removeUploadInfo =
                            updateOneList.firstOrNull { it.localPath == item.path }
                                ?: updateOneList.firstOrNull { it.picUrl == item.path }
                        // The delete icon appears only when an UploadInfo matches the item,
                        // searched by localPath first and then by picUrl, so server pictures
                        // (empty localPath) are found by URL.
                        helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)?.visibility = if (removeUploadInfo == null) View.GONE else View.VISIBLE
                        helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)?.setOnClickListener {
                            removeFromList(item, TYPE_ONE)
                        }

                        // flag holds upload progress; values 1 to 99 show the bar and mask, e.g.
                        // flag 40 sets progress 40, while 0 or 100 hide them.
                        if (item.flag in 1..99) { // 上传中，显示进度条
                            helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.visibility = View.VISIBLE
                            helper.itemView.findViewById<View>(R.id.item_mask)?.visibility = View.VISIBLE
                            helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.progress = item.flag
                        } else {
                            helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.visibility = View.GONE
                            helper.itemView.findViewById<View>(R.id.item_mask)?.visibility = View.GONE
                        }

                        helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.let { itemImg ->
                            itemImg.setOnClickListener {
                                // adapterPosition equals the index in the placeholder-free list
                                // because the placeholder is always last; preview clamps -1 to 0.
                                preview(this@CompanyAuthPresenter.selectOneList, helper.adapterPosition)
                            }
                            PickerGlideImageLoader().displayImage(item.path, itemImg)
                        }
                    } else {
                        // An empty path falls back to the placeholder drawable with no delete
                        // button.
                        helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.setImageResource(R.drawable.img_placeholder)
                        helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.setOnClickListener {
                            preview(this@CompanyAuthPresenter.selectOneList, helper.adapterPosition)
                        }
                        helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)?.visibility =
                            View.GONE
                        helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.visibility =
                            View.GONE
                    }
                }
            }
        }
    }

    /**
     * Same binding as picOneAdapter for slot two, using selectTwoList, updateTwoList and TYPE_TWO.
     */
    var picTwoAdapter = object : BaseQuickAdapter<ImageItem, BaseViewHolder>(R.layout.item_grid_pic_upload) {
        override fun convert(helper: BaseViewHolder, item: ImageItem?) {
            item?.let {
                if (item.mask == FLAG_ADD_MASK) {
                    helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.setImageResource(R.drawable.ic_add_icon)
                    helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.setOnClickListener {
                        PICKER_TYPE = TYPE_TWO
                        view?.openPickerDialog(TYPE_TWO)
                    }
                    helper.itemView.findViewById<View>(R.id.item_mask)?.visibility = View.GONE
                    helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)?.visibility = View.GONE
                    helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.visibility = View.GONE
                } else {
                    if (item.path.isNotEmpty()) {
                        val removeUploadInfo = updateTwoList.firstOrNull { it.localPath == item.path }
                            ?: updateTwoList.firstOrNull { it.picUrl == item.path }
                        helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)?.visibility = if (removeUploadInfo == null) View.GONE else View.VISIBLE
                        helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)?.setOnClickListener {
                            removeFromList(item, TYPE_TWO)
                        }

                        if (item.flag in 1..99) {
                            helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.visibility = View.VISIBLE
                            helper.itemView.findViewById<View>(R.id.item_mask)?.visibility = View.VISIBLE
                            helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.progress = item.flag
                        } else {
                            helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.visibility = View.GONE
                            helper.itemView.findViewById<View>(R.id.item_mask)?.visibility = View.GONE
                        }

                        helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.let { itemImg ->
                            itemImg.setOnClickListener {
                                preview(this@CompanyAuthPresenter.selectTwoList, helper.adapterPosition)
                            }
                            PickerGlideImageLoader().displayImage(item.path, itemImg)
                        }
                    } else {
                        helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.setImageResource(R.drawable.img_placeholder)
                        helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.setOnClickListener {
                            preview(this@CompanyAuthPresenter.selectTwoList, helper.adapterPosition)
                        }
                        helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)?.visibility = View.GONE
                        helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Same binding as picOneAdapter for slot three, using selectThreeList, updateThreeList and
     * TYPE_THREE.
     */
    var picThreeAdapter = object : BaseQuickAdapter<ImageItem, BaseViewHolder>(R.layout.item_grid_pic_upload) {
        override fun convert(helper: BaseViewHolder, item: ImageItem?) {
            item?.let {
                if (item.mask == FLAG_ADD_MASK) {
                    helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.setImageResource(R.drawable.ic_add_icon)
                    helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.setOnClickListener {
                        PICKER_TYPE = TYPE_THREE
                        view?.openPickerDialog(TYPE_THREE)
                    }
                    helper.itemView.findViewById<View>(R.id.item_mask)?.visibility = View.GONE
                    helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)?.visibility = View.GONE
                    helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.visibility = View.GONE
                } else {
                    if (item.path.isNotEmpty()) {
                        val removeUploadInfo = updateThreeList.firstOrNull { it.localPath == item.path }
                            ?: updateThreeList.firstOrNull { it.picUrl == item.path }
                        helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)?.visibility = if (removeUploadInfo == null) View.GONE else View.VISIBLE
                        helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)?.setOnClickListener {
                            removeFromList(item, TYPE_THREE)
                        }

                        if (item.flag in 1..99) { // 上传中，显示进度条
                            helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.visibility = View.VISIBLE
                            helper.itemView.findViewById<View>(R.id.item_mask)?.visibility = View.VISIBLE
                            helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.progress = item.flag
                        } else {
                            helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.visibility = View.GONE
                            helper.itemView.findViewById<View>(R.id.item_mask)?.visibility = View.GONE
                        }

                        helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.let { itemImg ->
                            itemImg.setOnClickListener {
                                preview(this@CompanyAuthPresenter.selectThreeList, helper.adapterPosition)
                            }
                            PickerGlideImageLoader().displayImage(item.path, itemImg)
                        }
                    } else {
                        helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.setImageResource(R.drawable.img_placeholder)
                        helper.itemView.findViewById<ImageRectView>(R.id.item_img)?.setOnClickListener {
                            preview(this@CompanyAuthPresenter.selectThreeList, helper.adapterPosition)
                        }
                        helper.itemView.findViewById<ImageView>(R.id.item_pic_delete)?.visibility =
                            View.GONE
                        helper.itemView.findViewById<ProgressBar>(R.id.item_upload_process)?.visibility =
                            View.GONE
                    }
                }
            }
        }
    }

    /**
     * Resets every slot to just the add placeholder; the update lists are left untouched.
     */
    fun initPicAdapter(){
        selectOneList.clear()
        selectTwoList.clear()
        selectThreeList.clear()

        appendAddIconToSelectList(TYPE_ONE)
        appendAddIconToSelectList(TYPE_TWO)
        appendAddIconToSelectList(TYPE_THREE)
        picOneAdapter.replaceData(selectOneList)
        picTwoAdapter.replaceData(selectTwoList)
        picThreeAdapter.replaceData(selectThreeList)
    }

    /**
     * Null before the first successful load, true afterwards.
     */
    fun authStateHasRefresh() = getAuthStateSuccess
    fun setPickerType(type: String){
        PICKER_TYPE = type
    }

    /**
     * The data size includes the placeholder, so one picture plus placeholder gives 2 and true,
     * while an empty slot gives 1 and false.
     */
    fun hasLicensePic() = picOneAdapter.data.size > 1
    /**
     * Drops the placeholder by its path before building the URL list; a negative position such as
     * RecyclerView's -1 becomes 0.
     */
    private fun preview(list: ArrayList<ImageItem>, pos: Int) {
        val listFilter = list.filter { item -> item.path != FLAG_ADD_PATH }
        val urlList = ArrayList<String>()
        listFilter.mapTo(urlList) { item -> item.path }
        view?.openPreview(urlList, if (pos <= 0) 0 else pos)
    }

    /**
     * For the slot in PICKER_TYPE, first collects picks whose path is not yet displayed, then
     * merges them after removing the placeholder, re-appends it, refreshes, and uploads only the
     * new ones. Example: slot [a, +] and picks [a, b] give noRepeat [b], slot [a, b, +], and one
     * upload of b. A null or empty list, or PICKER_TYPE "0", does nothing.
     */
    fun showImageToRelevantView(list: ArrayList<ImageItem>?) {
        val noRepeatList: ArrayList<ImageItem>
        if ((list?.size ?: 0) > 0) {
            when (PICKER_TYPE) {
                TYPE_ONE -> {
                    noRepeatList = ArrayList()
                    list?.forEach {
                        // This pass must run before the merge below; afterwards every pick is
                        // already in the list and noRepeatList would be empty.
                        if (selectOneList.firstOrNull { item -> item.path == it.path } == null) {
                            noRepeatList.add(it)
                        }
                    }
                    selectOneList.removeAll { item ->
                        item.mask == FLAG_ADD_MASK
                    }
                    list?.forEach {
                        if (selectOneList.firstOrNull { item -> item.path == it.path } == null) {
                            selectOneList.add(it)
                        }
                    }

                    appendAddIconToSelectList(PICKER_TYPE)
                    picOneAdapter.replaceData(selectOneList)

                    noRepeatList.forEach {
                        uploadPic(it, PICKER_TYPE)
                    }
                }
                TYPE_TWO -> {
                    noRepeatList = ArrayList()
                    list?.forEach {
                        if (selectTwoList.firstOrNull { item -> item.path == it.path } == null) {
                            noRepeatList.add(it)
                        }
                    }
                    selectTwoList.removeAll { item ->
                        item.mask == FLAG_ADD_MASK
                    }
                    list?.forEach {
                        if (selectTwoList.firstOrNull { item -> item.path == it.path } == null) {
                            selectTwoList.add(it)
                        }
                    }

                    appendAddIconToSelectList(PICKER_TYPE)
                    picTwoAdapter.replaceData(selectTwoList)

                    noRepeatList.forEach {
                        uploadPic(it, PICKER_TYPE)
                    }
                }
                TYPE_THREE -> {
                    noRepeatList = ArrayList()
                    list?.forEach {
                        if (selectThreeList.firstOrNull { item -> item.path == it.path } == null) {
                            noRepeatList.add(it)
                        }
                    }
                    selectThreeList.removeAll { item ->
                        item.mask == FLAG_ADD_MASK
                    }
                    list?.forEach {
                        if (selectThreeList.firstOrNull { item -> item.path == it.path } == null) {
                            selectThreeList.add(it)
                        }
                    }

                    appendAddIconToSelectList(PICKER_TYPE)
                    picThreeAdapter.replaceData(selectThreeList)

                    noRepeatList.forEach {
                        uploadPic(it, PICKER_TYPE)
                    }
                }
            }
        }
    }

    /**
     * Adds a server picture to a slot's displayed list unless an item with the same URL is
     * present; the resource id is stored in name.
     */
    private fun addToSelectList(authPic: AuthPic, type: String) {
        when (type) {
            TYPE_ONE -> {
                if (selectOneList.firstOrNull { item -> item.path == authPic.picUrl } == null) {
                    selectOneList.add(ImageItem().apply {
                        name = authPic.resourceId
                        path = authPic.picUrl
                    })
                }
            }
            TYPE_TWO -> {
                if (selectTwoList.firstOrNull { item -> item.path == authPic.picUrl } == null) {
                    selectTwoList.add(ImageItem().apply {
                        name = authPic.resourceId
                        path = authPic.picUrl
                    })
                }
            }
            TYPE_THREE -> {
                if (selectThreeList.firstOrNull { item -> item.path == authPic.picUrl } == null) {
                    selectThreeList.add(ImageItem().apply {
                        name = authPic.resourceId
                        path = authPic.picUrl
                    })
                }
            }
        }
    }

    /**
     * Stores a fresh copy with uploaded forced to true, skipping it when an entry with the same
     * picUrl exists; an unknown type stores nothing.
     */
    internal fun addToUpdateList(source: UploadInfo, type: String) {
        when (type) {
            TYPE_ONE -> {
                if (updateOneList.firstOrNull { item -> item.picUrl == source.picUrl } == null) {
                    updateOneList.add(UploadInfo().apply {
                        this.type = TYPE_ONE; picUrl = source.picUrl; resId = source.resId; uploaded = true; localPath = source.localPath
                    })
                }
            }
            TYPE_TWO -> {
                if (updateTwoList.firstOrNull { item -> item.picUrl == source.picUrl } == null) {
                    updateTwoList.add(UploadInfo().apply {
                        this.type = TYPE_TWO; picUrl = source.picUrl; resId = source.resId; uploaded = true; localPath = source.localPath
                    })
                }
            }
            TYPE_THREE -> {
                if (updateThreeList.firstOrNull { item -> item.picUrl == source.picUrl } == null) {
                    updateThreeList.add(UploadInfo().apply {
                        this.type = TYPE_THREE; picUrl = source.picUrl; resId = source.resId; uploaded = true; localPath = source.localPath
                    })
                }
            }
        }
    }

    /**
     * Removes by path from the displayed list and by picUrl from the update list; the default type
     * "0" matches no branch, and remove(null) is a no-op when nothing matches. Unlike
     * removeFromList it does not set hasUploadPic.
     */
    fun removePic(path: String?, type: String ?="0") {
        when (type) {
            TYPE_ONE -> {
                selectOneList.remove(selectOneList.firstOrNull { item -> item.path == path })
                appendAddIconToSelectList(type!!)
                picOneAdapter.replaceData(selectOneList)

                updateOneList.remove(updateOneList.firstOrNull { item -> item.picUrl == path })
            }
            TYPE_TWO -> {
                selectTwoList.remove(selectTwoList.firstOrNull { item -> item.path == path })
                appendAddIconToSelectList(type!!)
                picTwoAdapter.replaceData(selectTwoList)

                updateTwoList.remove(updateTwoList.firstOrNull { item -> item.picUrl == path })
            }
            TYPE_THREE -> {
                selectThreeList.remove(selectThreeList.firstOrNull { item -> item.path == path })
                appendAddIconToSelectList(type!!)
                picThreeAdapter.replaceData(selectThreeList)

                updateThreeList.remove(updateThreeList.firstOrNull { item -> item.picUrl == path })
            }
        }
    }

    /**
     * Refreshes a slot at most once per 120 ms unless withDone forces it. Example: calls at t,
     * t+50 and t+130 refresh at t and t+130 only; the t+50 call is dropped.
     */
    internal fun updateData(withDone: Boolean, type: String) {
        val now = System.currentTimeMillis()
        if ((now - interval) > 120 || withDone) {
            interval = now
            when (type) {
                TYPE_ONE -> picOneAdapter.replaceData(selectOneList)
                TYPE_TWO -> picTwoAdapter.replaceData(selectTwoList)
                TYPE_THREE -> picThreeAdapter.replaceData(selectThreeList)
            }
        }
    }

    /**
     * 移除旧的加号，未达上限时在列表末尾追加加号
     * */
    private fun appendAddIconToSelectList(type: String) {
        when (type) {
            TYPE_ONE -> {
                selectOneList.removeAll { item ->
                    item.mask == FLAG_ADD_MASK
                }
                // Size is measured after the placeholder is removed: with limit 3, two pictures
                // get a placeholder (size 3) and three pictures get none, which hides the add
                // cell.
                if (selectOneList.size < if (isUploadCertificate == true) FLAG_PICKER_LIMIT_FIVE else FLAG_PICKER_LIMIT_ONE) {
                    selectOneList.add(ImageItem().apply {
                        name = FLAG_ADD_NAME
                        path = FLAG_ADD_PATH
                        mask = FLAG_ADD_MASK
                    })
                    hasAddIconOne = true
                } else {
                    hasAddIconOne = false
                }
            }
            TYPE_TWO -> {
                selectTwoList.removeAll { item ->
                    item.mask == FLAG_ADD_MASK
                }
                // Slot two uses a fixed limit of FLAG_PICKER_LIMIT_TWO regardless of
                // isUploadCertificate.
                if (selectTwoList.size < FLAG_PICKER_LIMIT_TWO) {
                    selectTwoList.add(ImageItem().apply {
                        name = FLAG_ADD_NAME
                        path = FLAG_ADD_PATH
                        mask = FLAG_ADD_MASK
                    })
                    hasAddIconTwo = true
                } else {
                    hasAddIconTwo = false
                }
            }
            TYPE_THREE -> {
                selectThreeList.removeAll { item ->
                    item.mask == FLAG_ADD_MASK
                }
                // Slot three uses a fixed limit of FLAG_PICKER_LIMIT_THREE.
                if (selectThreeList.size < FLAG_PICKER_LIMIT_THREE) {
                    selectThreeList.add(ImageItem().apply {
                        name = FLAG_ADD_NAME
                        path = FLAG_ADD_PATH
                        mask = FLAG_ADD_MASK
                    })
                    hasAddIconThree = true
                } else {
                    hasAddIconThree = false
                }
            }
        }
    }

    /**
     * Removes the tapped item, then its UploadInfo matched by localPath and, failing that, by
     * picUrl, re-appends the placeholder (which returns once the slot is below its limit) and
     * refreshes.
     */
    private fun removeFromList(item: ImageItem?, type: String) {
        var removeUploadInfo: UploadInfo?=null
        when (type) {
            TYPE_ONE -> {
                item?.let {
                    selectOneList.remove(item)
                }

                removeUploadInfo = updateOneList.firstOrNull { it.localPath == item?.path }
                if (removeUploadInfo==null) {
                    removeUploadInfo = updateOneList.firstOrNull { it.picUrl == item?.path }
                }
                removeUploadInfo?.let {
                    updateOneList.remove(removeUploadInfo)
                }

                appendAddIconToSelectList(type)
                picOneAdapter.replaceData(selectOneList)
            }
            TYPE_TWO -> {
                item?.let {
                    selectTwoList.remove(item)
                }

                removeUploadInfo = updateTwoList.firstOrNull { it.localPath == item?.path }
                if (removeUploadInfo==null) {
                    removeUploadInfo = updateTwoList.firstOrNull { it.picUrl == item?.path }
                }
                removeUploadInfo?.let {
                    updateTwoList.remove(removeUploadInfo)
                }

                appendAddIconToSelectList(type)
                picTwoAdapter.replaceData(selectTwoList)
            }
            TYPE_THREE -> {
                item?.let {
                    selectThreeList.remove(item)
                }

                removeUploadInfo = updateThreeList.firstOrNull { it.localPath == item?.path }
                if (removeUploadInfo==null) {
                    removeUploadInfo = updateThreeList.firstOrNull { it.picUrl == item?.path }
                }
                removeUploadInfo?.let {
                    updateThreeList.remove(removeUploadInfo)
                }

                appendAddIconToSelectList(type)
                picThreeAdapter.replaceData(selectThreeList)
            }
        }

        // Marks the form as changed so checkUploadAndSubmit no longer rejects it as unmodified.
        hasUploadPic = true
    }

    /**
     * One picture to submit: picUrl and resId become an AuthPic in requestSubmitAuth, and
     * localPath or picUrl is what delete lookups match against.
     */
    class UploadInfo {
        var type: String? = null
        var picUrl: String? = null
        var resId: String? = null
        var uploaded: Boolean? = null
        var localPath: String? = null
    }

    /**
     * 打开拍照
     * */
    fun requireCameraPermission(act: Activity?) {
        // A null activity returns from the function before any permission request.
        XXPermissions.with(act ?: return)
            .permission(PermissionLists.getCameraPermission())
            .request(CameraPermissionCallback(act, this))
    }

    /**
     * 打开相册
     * */
    fun requireGalleryPermission(act: Activity?, fromCamera: Boolean) {
        // The activity is passed twice to GalleryPermissionCallback along with this presenter and
        // the camera flag.
        XXPermissions.with(act ?: return)
            .permission(PermissionLists.getReadMediaImagesPermission())
            .request(GalleryPermissionCallback(act, act, this, fromCamera))
    }

    /**
     * 启动拍照或相册页
     * */
    fun gotoPicPickerPage(isCamera: Boolean) {
        // The picker singleton keeps its loader across calls, so one is set only when none exists.
        if (ImagePicker.getInstance().imageLoader==null) ImagePicker.getInstance().imageLoader = PickerGlideImageLoader()
        // Camera mode takes a single uncropped photo.
        if (isCamera) {
            ImagePicker.getInstance().run {
                selectLimit = 1
                isMultiMode = false
                isCrop = false
                view?.openTakePhotoActivity()
            }
        } else {
            // Free places in slot one: limit minus adapter size plus 1 when the placeholder is
            // counted. Example: limit 3, one picture plus placeholder: 3 - 2 + 1 = 2.
            val limitSize = if (isUploadCertificate == true) FLAG_PICKER_LIMIT_FIVE - picOneAdapter.data.size + (if (hasAddIconOne) 1 else 0) else FLAG_PICKER_LIMIT_ONE - picOneAdapter.data.size + (if (hasAddIconOne) 1 else 0)
            // Existing pictures without the placeholder are handed to the gallery as preselected
            // items.
            val currentList: ArrayList<ImageItem>? = when (PICKER_TYPE) {
                TYPE_ONE -> ArrayList(selectOneList.filter { item -> item.mask != FLAG_ADD_MASK })
                TYPE_TWO -> ArrayList(selectTwoList.filter { item -> item.mask != FLAG_ADD_MASK })
                TYPE_THREE-> ArrayList(selectThreeList.filter { item -> item.mask != FLAG_ADD_MASK })
                else -> null
            }
            // Unknown PICKER_TYPE allows one pick; slots two and three compute free places as in
            // slot one.
            val select = when (PICKER_TYPE) {
                TYPE_ONE -> limitSize
                TYPE_TWO -> FLAG_PICKER_LIMIT_TWO - picTwoAdapter.data.size + (if (hasAddIconTwo) 1 else 0)
                TYPE_THREE -> FLAG_PICKER_LIMIT_THREE - picThreeAdapter.data.size + (if (hasAddIconThree) 1 else 0)
                else -> 1
            }
            ImagePicker.getInstance().run {
                // Preselected items count toward selectLimit, so free plus existing equals the
                // slot limit; continuing the example, 2 + 1 = 3.
                selectLimit = select + (currentList?.size ?: 0)
                isCrop = false
                isMultiMode = true
                isSelectLimitShowDialog = true
                setFilterSelectFormat(true)
                setFormatAllowCollection(arrayListOf("jpg", "jpeg", "png"))
                setSelectLimitSize(20F)///< 选择文件大小
                setSelectPicWithSortNumber(false)///< 是否显示选择序号
                view?.openGalleryActivity(pickerType = PICKER_TYPE, hasSelectList = currentList)
            }
        }
        // Stored in the companion object, so it stays visible to other code after this presenter
        // is gone.
        SELECT_WAY_CAMERA = isCamera
    }

    /**
     * 压缩，上传图片
     * */
    private fun uploadPic(item: ImageItem?, type: String = "0") {
        // 获取原图资源文件
        val filePath = item?.path ?: ""
        // A missing file toasts and returns before the task count is raised.
        val resFile = File(filePath)
        if (!resFile.exists()) {
            ToastUtils.showShort("未找到文件")
            return
        }

        // 根据图片大小计算压缩质量
        val scale = (item?.size ?: 0L).toFloat() / 1024 / 1024
        // Example: a 3.5 MB image gives scale 3.5 and quality 95 - 4 = 91; a size of 0 or null
        // gives 94.
        val quality = 95 - (scale + 1).toInt() // 越大的图片质量越低

        // Incremented before compression so submission is blocked from this point; the
        // AUTH_UPLOAD_ERROR branch decrements it again.
        updateUploadTaskLength(true)

        // ignoreBy sets the size threshold below which Luban skips compression; setFocusAlpha
        // keeps transparency in the output.
        view?.getCurrentActivity()?.let { act ->
            Luban.with(act).load(resFile)
                .ignoreBy(1024)
                .setFocusAlpha(true)
                .setQuality(quality)
                .setCompressListener(object : OnCompressListener {
                    // The upload is started from the handler, so only paths and the slot type
                    // cross over, packed in a Bundle; a null zoomFile sends nothing.
                    override fun onSuccess(zoomFile: File?) {
                        zoomFile?.also {
                            val bundle = Bundle()
                            bundle.putString("resFile", filePath)
                            bundle.putString("zoomFile", zoomFile.path)
                            bundle.putString("type", type)
                            mHandler?.apply {
                                val message = obtainMessage()
                                message.what = AUTH_UPLOAD_SUCCESS
                                message.obj = bundle
                                sendMessage(message)
                            }
                        }
                    }

                    override fun onStart() {}

                    // Compression failure is reported as AUTH_UPLOAD_ERROR so the handler can
                    // toast and decrement the count.
                    override fun onError(e: Throwable?) {
                        mHandler?.apply {
                            sendEmptyMessage(AUTH_UPLOAD_ERROR)
                        }
                    }
                }).launch()
        }
    }

    /**
     * Any count change also marks the form as changed; isAdd true adds 1, false subtracts 1.
     */
    internal fun updateUploadTaskLength(isAdd: Boolean) {
        if (!hasUploadPic) {
            hasUploadPic = true
        }
        uploadTaskLength = if (isAdd) uploadTaskLength + 1 else uploadTaskLength - 1
    }

    /**
     * Sends the info request only while an activity is available; the request takes a plain Any()
     * as its parameter and the callback receives the load container and this presenter.
     */
    fun requestCompanyCurrentAuth(lc: LoadContainer) {
        view?.getCurrentActivity()?.let { act ->
            CompanyAuthInfoRequest().requestAsync(Any(), RequestCompanyAuthCallback(lc, this))
        }
    }

    /**
     * 检查是否有修改，无上传中的图片时提交认证
     * */
    fun checkUploadAndSubmit() {
        // With no picture changes and the same company name, the form is rejected as unmodified; a
        // null name from the view skips this check.
        if (!hasUploadPic) {
            view?.getCompanyName()?.let { name ->
                if (name == companyName) {
                    ToastUtils.showShort("您未修改任何信息，无法提交")
                    return
                }
            }
        }
        // 无文件处于上传中
        if (uploadTaskLength == 0) {
            // Reached only when no compression or upload is counted as running.
            requestSubmitAuth()
        } else {
            ToastUtils.showShort("正在上传中，请上传成功后再提交")
        }
    }

    private fun requestSubmitAuth() {
        // Loading is shown first and hidden in onLoadEnd of whichever request is sent.
        view?.showLoading(true)
        view?.getCurrentActivity()?.let { act ->
            val certList = ArrayList<AuthPic>()
            val productLicenceList = ArrayList<AuthPic>()
            val taxRegistrationList = ArrayList<AuthPic>()
            // Each slot's UploadInfo list becomes AuthPic entries, dropping duplicates by picUrl.
            updateOneList.forEach { info ->
                if (certList.firstOrNull { temp -> temp.picUrl == info.picUrl } == null) {
                    certList.add(AuthPic(info.picUrl, info.resId))
                }
            }
            updateTwoList.forEach { info ->
                if (productLicenceList.firstOrNull { temp -> temp.picUrl == info.picUrl } == null) {
                    productLicenceList.add(AuthPic(info.picUrl, info.resId))
                }
            }
            updateThreeList.forEach { info ->
                if (taxRegistrationList.firstOrNull { temp -> temp.picUrl == info.picUrl } == null) {
                    taxRegistrationList.add(AuthPic(info.picUrl, info.resId))
                }
            }


            // certList goes in the first picture field when authType is 1 and in the second when
            // it is 2, otherwise in neither; e.g. authType 2 sends (2, name, null, certList, slot
            // two, slot three).
            if (isEditAuth) { //编辑提交接口
                val type = view?.getAuthType()
                val param = CompanyAuthEditRequest.Param(
                    type,
                    view?.getCompanyName(),
                    if (type == 1) certList else null,
                    if (type == 2) certList else null,
                    productLicenceList,
                    taxRegistrationList
                )
                val validRequest = CompanyAuthEditRequest()
                validRequest.requestAsync(param, object :
                    BaseCallback<BaseResponse>() {
                    override fun onSuccess(
                        data: BaseResponse?,
                        response: UserCore?
                    ) {
                        // Success is reported only for a non-null body.
                        data?.let {
                            mHandler?.apply {
                                sendEmptyMessage(AUTH_EDIT_SUCCESS)
                            }
                        }
                    }

                    // Business errors hand the response to the AUTH_SUBMIT_ERROR branch, which
                    // handles login failure, an existing enterprise and plain messages.
                    override fun onBusinessException(
                        exception: BaseCallback.Exception,
                        response: BaseResponse?
                    ) {
                        response?.let { resp ->
                            mHandler?.apply {
                                val message = obtainMessage()
                                message.what = AUTH_SUBMIT_ERROR
                                message.obj = resp
                                sendMessage(message)
                            }
                        }
                    }

                    // Runs after success or failure, so loading is always hidden.
                    override fun onLoadEnd(isSuccess: Boolean?) {
                        view?.showLoading(false)
                    }
                })
            } else { // 注册提交接口
                // Same parameters as the edit request, sent to the new-submission endpoint.
                val type = view?.getAuthType()
                val param = CompanyAuthSubmitRequest.Param(
                    type,
                    view?.getCompanyName(),
                    if (type == 1) certList else null,
                    if (type == 2) certList else null,
                    productLicenceList,
                    taxRegistrationList
                )
                val validRequest = CompanyAuthSubmitRequest()
                validRequest.requestAsync(param, object :
                    BaseCallback<BaseResponse>() {
                    override fun onSuccess(
                        data: BaseResponse?,
                        response: UserCore?
                    ) {
                        data?.let {
                            mHandler?.apply {
                                // Triggers the submit-success dialog in the handler.
                                sendEmptyMessage(AUTH_SUBMIT_SUCCESS)
                            }
                        }
                    }

                    override fun onBusinessException(
                        exception: BaseCallback.Exception,
                        response: BaseResponse?
                    ) {
                        response?.let { resp ->
                            mHandler?.apply {
                                val message = obtainMessage()
                                message.what = AUTH_SUBMIT_ERROR
                                message.obj = resp
                                sendMessage(message)
                            }
                        }
                    }

                    override fun onLoadEnd(isSuccess: Boolean?) {
                        view?.showLoading(false)
                    }
                })
            }
        }
    }

    /**
     * Toasts and returns false while any task is counted; otherwise returns true.
     */
    fun isUploadedImage(): Boolean {
        if (uploadTaskLength != 0) {
            ToastUtils.showShort("正在上传中，请上传成功后再提交")
            return false
        }
        return uploadTaskLength == 0
    }

    /**
     * 获取已上传成功的图片集合
     */
    fun getUploadCertificateImageList(): ArrayList<UploadInfo> {
        // Returns the live list, so changes made by the caller affect what is submitted.
        return updateOneList
    }

    /**
     * 获取已选择的图片集合
     */
    fun getSelectOneImageList(): ArrayList<ImageItem> {
        return selectOneList
    }

    /**
     * 设置 已上传成功的图片集合
     */
    fun setUploadImageList(list: ArrayList<UploadInfo>) {
        // Replaces the reference; later adds and removals for slot one operate on the caller's
        // list.
        updateOneList = list
    }

    /**
     * 设置 已选择的图片集合
     */
    fun setSelectImageList(list: ArrayList<ImageItem>) {
        // The placeholder is added only for an empty list; it is appended to the caller's list
        // because selectOneList now refers to it.
        selectOneList = list
        if (list.size == 0) {
            appendAddIconToSelectList(TYPE_ONE)
        }
        picOneAdapter?.replaceData(list)
    }

    /**
     * Loads slot one from attachments, using the attachment name as resource id; a null list
     * leaves both slot-one lists empty and the adapter is not refreshed.
     */
    fun setCertificateImg(list: List<Attachments>?) {
        selectOneList.clear()
        updateOneList.clear()

        if (list != null) {
            list.forEach {
                addToSelectList(AuthPic(picUrl = it.attachmentsUrl, resourceId = it.attachmentsName), TYPE_ONE)
                val uploadInfo = UploadInfo()
                uploadInfo.picUrl = it.attachmentsUrl
                uploadInfo.resId = it.attachmentsName
                uploadInfo.type = TYPE_ONE
                uploadInfo.uploaded = true
                uploadInfo.localPath = ""
                addToUpdateList(uploadInfo, TYPE_ONE)
            }
            appendAddIconToSelectList(TYPE_ONE)
            picOneAdapter.replaceData(selectOneList)
        }
    }

    companion object {
        /**
         * Companion state shared by every presenter instance: the in-flight task count, the slot
         * the picker was opened for, and the last picking way.
         */
        private var uploadTaskLength = 0

        var SELECT_WAY_CAMERA: Boolean = true
        /**
         * "0" matches no slot, so showImageToRelevantView does nothing until an add cell or
         * setPickerType sets a real type.
         */
        var PICKER_TYPE = "0"

        const val FLAG_PICKER_LIMIT_ONE = 3
        const val FLAG_PICKER_LIMIT_TWO = 3
        const val FLAG_PICKER_LIMIT_THREE = 3
        const val FLAG_PICKER_LIMIT_FIVE = 5

        /**
         * Placeholder markers; preview filters the placeholder by path while the adapters and
         * limit logic detect it by mask.
         */
        const val FLAG_ADD_PATH = "/-"
        const val FLAG_ADD_NAME = "-"
        const val FLAG_ADD_MASK = "+"

        const val TYPE_ONE = "1"
        const val TYPE_TWO = "2"
        const val TYPE_THREE = "3"

        /**
         * Message codes dispatched in mHandler's callback.
         */
        const val AUTH_UPLOAD_SUCCESS = 257
        const val AUTH_UPLOAD_ERROR = 258
        const val AUTH_GET_SUCCESS = 251
        const val AUTH_GET_ERROR = 252
        const val AUTH_EDIT_SUCCESS = 253
        const val AUTH_SUBMIT_SUCCESS = 255
        const val AUTH_SUBMIT_ERROR = 256
    }
}
