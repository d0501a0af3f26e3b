/*
 * Runs the company certification screen. The user enters a company name, picks an auth type
 * (business license or business card), attaches pictures and submits. The activity implements the
 * presenter's view contract and the bottom-select callback. CompanyAuthPresenter supplies the
 * three image adapters, gets picked images back through onActivityResult, and is asked for the
 * current auth state when the load container loads. The presenter holds the lists of the type on
 * screen, while four fields park the other type's lists, so switching types in onSelect swaps them
 * without losing picks.
 */
package com.cynolia.android.ui.personal

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solledex.widget.button.TextButton
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.PreviewDialog
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.pic.picker.bean.ImageItem
import com.pic.picker.ui.ImageGridActivity
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.response.AuthPic
import com.cynolia.android.ui.dialog.BottomSelectDialog
import com.cynolia.android.ui.dialog.PicPickerDialog
import com.cynolia.android.view.LoadContainer
import com.cynolia.library.view.BaseLoadContainer

/**
 * Intent extra key; when true, doLogic pins the screen to the license type.
 */
const val ALREADY_AUTH = "already_auth"
/**
 * Intent extra key for the starting auth type, read with a default of 1 when missing.
 */
const val AUTH_TYPE = "auth_type"
/**
 * Intent extra key for a parcelable list of AuthPic that initAuthInfo turns into preset image and
 * upload entries.
 */
const val AUTH_TYPE_INFO = "auth_type_info"

/*企业认证界面*/
class CompanyAuthActivity : BaseActivity(), CompanyAuthContact.View, BottomSelectDialog.ISelectCallbackListener {
    // 1 营业执照(标准认证); 2 名片(临时认证)
    private var mSelectedAuthType = 1
    /**
     * These four caches keep the images of the type not on screen. onSelect stores the presenter's
     * current lists into the outgoing type's pair and hands the presenter the incoming type's
     * pair.
     */
    private var mSelectBusinessLicenseList = ArrayList<ImageItem>() //本地选中营业执照缓存
    private var mUpdateBusinessLicenseList = ArrayList<CompanyAuthPresenter.UploadInfo>() //营业执照上传缓存
    private var mSelectCardList = ArrayList<ImageItem>() //本地选择名片缓存
    private var mUpdateCardList = ArrayList<CompanyAuthPresenter.UploadInfo>() //名片上传缓存

    override fun loadView() {
        setContentView(R.layout.activity_company_auth)
    }

    override fun initId() {
        initTitleBar("企业认证")
    }

    override fun initListener() {
        // Each load request from the container asks the presenter for the current company auth
        // state, passing the container itself.
        findViewById<LoadContainer>(R.id.auth_lc)?.setOnLoadListener(object : BaseLoadContainer.OnLoadListener{
            override fun onLoad() {
                mPresenter?.requestCompanyCurrentAuth(findViewById(R.id.auth_lc))
            }
        })
        findViewById<TextButton>(R.id.auth_submit)?.setOnClickListener {
            var canSubmit = false
            // Elvis binds tighter than <=, so a missing field and an empty name both count as
            // length 0. Either one blocks submission before the picture check runs.
            if (findViewById<EditText>(R.id.auth_company_name)?.text?.length ?: 0 <= 0) {
                ToastUtils.showShort("请填写企业名称")
            } else if (mPresenter != null && mPresenter?.hasLicensePic() == true) {
                canSubmit = true
            } else {
                // Reached only when the name is filled but the presenter reports no picture; the
                // message follows the selected type.
                if (mSelectedAuthType == 1) {
                    ToastUtils.showShort("请上传营业执照")
                } else {
                    ToastUtils.showShort("请上传名片")
                }
            }
            if (canSubmit) {
                mPresenter?.checkUploadAndSubmit()
            }
        }
    }

    /**
     * Created in doLogic and set to null in onDestroy. Every use goes through ?., so calls after
     * destruction do nothing.
     */
    private var mPresenter: CompanyAuthPresenter ?= null

    override fun doLogic() {
        mPresenter = CompanyAuthPresenter(this)
        mSelectedAuthType = intent.getIntExtra(AUTH_TYPE, 1)
        // Already-certified entries are forced to type 1 and rightTv is hidden. initAuthInfo is
        // skipped and no type-switch listener is attached, so the type cannot be changed here.
        if (intent.getBooleanExtra(ALREADY_AUTH, false)) {
            mSelectedAuthType = 1
            findViewById<TextView>(R.id.rightTv).visibility = View.GONE
        } else {
            initAuthInfo()
            //切换认证类型
            findViewById<LinearLayout>(R.id.authTypeLl)?.setOnClickListener {
                val dialog = BottomSelectDialog()
                dialog.setListener(this)
                dialog.show(supportFragmentManager,"BottomSelectDialog")
            }
        }
        // 营业执照
        findViewById<RecyclerView>(R.id.rec_license)?.adapter = mPresenter?.picOneAdapter
        // 其他资质 2
        findViewById<RecyclerView>(R.id.rec_aptitude_two)?.adapter = mPresenter?.picTwoAdapter
        // 其他资质 3
        findViewById<RecyclerView>(R.id.rec_aptitude_three)?.adapter = mPresenter?.picThreeAdapter
        //初始化图片适配器
        mPresenter?.initPicAdapter()
        //按认证类型切换布局
        if (mSelectedAuthType == 1) {
            // Mirrors the onSelect branches: type 1 hides the card tips and shows the divider, and
            // any other value gets the card layout.
            findViewById<TextView>(R.id.authCardTipsTv)?.visibility = View.GONE
            findViewById<View>(R.id.dividerV)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.authTypeTitleTv)?.text = "营业执照（必填）"
            findViewById<TextView>(R.id.authTypeTv)?.text = "营业执照（标准认证）"
        } else {
            findViewById<TextView>(R.id.authCardTipsTv)?.visibility = View.VISIBLE
            findViewById<View>(R.id.dividerV)?.visibility = View.GONE
            findViewById<TextView>(R.id.authTypeTitleTv)?.text = "名片（必填）"
            findViewById<TextView>(R.id.authTypeTv)?.text = "名片（临时认证）"
        }
        // showLoading then load() fires the listener set in initListener, which requests the
        // current auth state. If the container is absent, nothing is fetched.
        val loadContainer = findViewById<LoadContainer>(R.id.auth_lc)
        if (loadContainer != null) {
            loadContainer?.showLoading()
            loadContainer?.load()
        }
    }

    private fun initAuthInfo() {
        // A missing extra leaves every cache empty and adds no trailing item.
        val authPicList = intent.getParcelableArrayListExtra<AuthPic>(AUTH_TYPE_INFO)
        if (authPicList != null) {
            val selectList = if (mSelectedAuthType == 1) mSelectCardList else mSelectBusinessLicenseList
            val updateList = if (mSelectedAuthType == 1) mUpdateCardList else mUpdateBusinessLicenseList
            authPicList.forEach {
                // Each AuthPic becomes a picked item (name = resourceId, path = picUrl) and a
                // matching UploadInfo flagged as uploaded with an empty local path.
                val imageItem = ImageItem()
                imageItem.name = it.resourceId
                imageItem.path = it.picUrl
                selectList.add(imageItem)
                //同时设置上传数据
                val uploadInfo = CompanyAuthPresenter.UploadInfo()
                uploadInfo.picUrl = it.picUrl
                uploadInfo.resId = it.resourceId
                uploadInfo.type = "1"
                uploadInfo.uploaded = true
                uploadInfo.localPath = ""
                (updateList as MutableList<CompanyAuthPresenter.UploadInfo>)?.add(uploadInfo)
            }
            // After the preset pictures, one trailing item with mask "+" is appended to the
            // selected list.
            val imageItem = ImageItem()
            imageItem.name = "-"
            imageItem.path = "/-"
            imageItem.mask = "+"//+
            selectList.add(imageItem)
        }
    }

    /**
     * A null name becomes empty text. The field is always made visible, its enabled state follows
     * editable, and the title above it is hidden when not editable.
     */
    override fun setCompanyName(name: String?, editable: Boolean) {
        findViewById<EditText>(R.id.auth_company_name)?.setText(name ?: "")
        findViewById<EditText>(R.id.auth_company_name)?.isEnabled = editable
        findViewById<EditText>(R.id.auth_company_name)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.auth_company_title)?.visibility = if (editable) View.VISIBLE else View.GONE
    }

    override fun getCompanyName(): String {
        return findViewById<EditText>(R.id.auth_company_name)?.text.toString()
    }

    override fun setAuthTipVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.layout_company_auth_tip)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setAuthTipText(text: String) {
        findViewById<TextView>(R.id.layout_company_auth_tip_text)?.visibility = View.GONE
    }

    override fun clickLeft() {
        onBackPressed()

    }

    /**
     * Bridges the contract's boolean to BaseActivity's showLoading and hideLoading pair.
     */
    override fun showLoading(isShow: Boolean) {
        if(isShow){
            showLoading()}else{
            hideLoading()
        }
    }

    override fun getAuthType(): Int {
        return mSelectedAuthType
    }

    override fun openPreview(list: ArrayList<String>, position: Int) {
        val previewDialog = PreviewDialog(this, list, position)
        previewDialog.show(supportFragmentManager, "CompanyAuthPreview")
    }

    override fun getCurrentActivity(): Activity {
        return this
    }

    /**
     * Asks for confirmation when the presenter's authStateHasRefresh reports true; otherwise back
     * behaves normally.
     */
    override fun onBackPressed() {
        if (mPresenter?.authStateHasRefresh() == true) {
            backConfirm()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Confirming calls finish directly, so it does not pass back through onBackPressed and its
     * check.
     */
    private fun backConfirm() = XDialog(this)
            .setTitle("退出此次编辑?")
            .setEnterText("确认")
            .setListener(object : DialogListener {
                override fun doEnter(dialog: Dialog?) {
                    finish()
                }
            })
            .build()


    override fun openPickerDialog(type: String) {
        KeyboardUtils.hideSoftInput(this)
        // Stored on the presenter class rather than an instance, and set before the dialog check
        // runs.
        CompanyAuthPresenter.PICKER_TYPE = type
        // The picker dialog opens only when authStateHasRefresh is true. Otherwise the tap only
        // hides the keyboard and records PICKER_TYPE.
        if (mPresenter?.authStateHasRefresh() == true) {
            //弹出弹窗
            PicPickerDialog(this, { mPresenter?.requireCameraPermission(this) }, { mPresenter?.requireGalleryPermission(this, false) })
                .show(supportFragmentManager, "PicPicker")
        }
    }

    /**
     * Camera and gallery both use request code 101, so onActivityResult handles both through the
     * same presenter call.
     */
    override fun openTakePhotoActivity() {
        startActivityForResult(Intent(this, ImageGridActivity::class.java).putExtra(
            ImageGridActivity.EXTRAS_TAKE_PICKERS, true), 101)
    }

    override fun openGalleryActivity(
        pickerType: String,
        hasSelectList: ArrayList<ImageItem>?
    ) {
        // Images already picked go to the picker under the "IMAGES" key.
        startActivityForResult(Intent(this, ImageGridActivity::class.java).putExtra(
            "IMAGES", hasSelectList), 101)
    }

    override fun clickEvent(view: View) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            // The safe cast yields null when data is missing or the extra is not an ArrayList, and
            // that null is passed on to the presenter.
            mPresenter?.showImageToRelevantView(data?.getSerializableExtra("extra_result_items") as? ArrayList<ImageItem>)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's handler is released before the reference is dropped.
        mPresenter?.releaseHandler()
        mPresenter = null
    }

    override fun onSelect(position: Int, content: String) {
       // Positions 0 and 1 map to types 1 and 2. Picking the type already shown returns without
       // touching the caches. For example, on type 2, choosing position 1 gives 2 == 2 and
       // returns.
       if((position+1) == mSelectedAuthType){
           return
       }
        findViewById<TextView>(R.id.authTypeTv)?.text = content
        when(position){
            0 ->{
                findViewById<TextView>(R.id.authCardTipsTv)?.visibility = View.GONE
                findViewById<View>(R.id.dividerV)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.authTypeTitleTv)?.text = "营业执照（必填）"
                mSelectedAuthType = 1
                //存缓存
                if(mPresenter?.getSelectOneImageList()!=null){
                    // addAll followed by subList(curLen, size) keeps only the items just added, so
                    // the cache becomes a new list with the presenter's items. For example, 2
                    // cached plus 3 from the presenter gives 5, and subList(2, 5) keeps those 3. A
                    // null from the presenter leaves the cache unchanged.
                    val curLen = mSelectCardList.size
                    mSelectCardList.addAll(mPresenter?.getSelectOneImageList()!!)
                    mSelectCardList = ArrayList(mSelectCardList.subList(curLen,mSelectCardList.size))
                }
                //存缓存
                if(mPresenter?.getUploadCertificateImageList()!=null){
                    val curLen = mUpdateCardList.size
                    mUpdateCardList.addAll(mPresenter?.getUploadCertificateImageList()!!)
                    mUpdateCardList = ArrayList(mUpdateCardList.subList(curLen,mUpdateCardList.size))
                }
                //取缓存
                mPresenter?.setSelectImageList(mSelectBusinessLicenseList)
                mPresenter?.setUploadImageList(mUpdateBusinessLicenseList)
            }
            1 -> {
                findViewById<TextView>(R.id.authCardTipsTv)?.visibility = View.VISIBLE
                findViewById<View>(R.id.dividerV)?.visibility = View.GONE
                findViewById<TextView>(R.id.authTypeTitleTv)?.text = "名片（必填）"
                mSelectedAuthType = 2
                //存缓存
                if(mPresenter?.getSelectOneImageList()!=null){
                    val curLen = mSelectBusinessLicenseList.size
                    mSelectBusinessLicenseList.addAll(mPresenter?.getSelectOneImageList()!!)
                    mSelectBusinessLicenseList = ArrayList(mSelectBusinessLicenseList.subList(curLen,mSelectBusinessLicenseList.size))
                }
                // This clear runs even when the presenter returns no upload list, leaving the
                // license upload cache empty in that case. Otherwise curLen below is 0.
                mUpdateBusinessLicenseList.clear()
                //存缓存
                if(mPresenter?.getUploadCertificateImageList()!=null){
                    val curLen = mUpdateBusinessLicenseList.size
                    mUpdateBusinessLicenseList.addAll(mPresenter?.getUploadCertificateImageList()!!)
                    mUpdateBusinessLicenseList = ArrayList(mUpdateBusinessLicenseList.subList(curLen,mUpdateBusinessLicenseList.size))
                }
                //取缓存
                mPresenter?.setSelectImageList(mSelectCardList)
                mPresenter?.setUploadImageList(mUpdateCardList)
            }
        }

    }
}
