/*
 * Shows a goods detail's downloadable materials as a list of titled groups, each holding its own
 * nested list of files, and offers an online-inquiry chat entry. update() stores the detail in
 * mGoodDetail and fills the outer adapter built in init; click handlers and goChat() read
 * mGoodDetail later, so they see whatever detail update() last received. Tapping a file sends a
 * download-record request, then either opens login (handing LoginManager a runnable) or goes
 * straight to showDialog(). showDialog() asks for the company auth info and, by its type, either
 * requests storage permission and opens the download page or shows one of several notice dialogs.
 */
package com.cynolia.android.view.commodity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.cynolia.android.R
import com.cynolia.android.base.BaseApp
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.dialog.CommonDialog
import com.cynolia.android.net.request.CompanyAuthInfoRequest
import com.cynolia.android.net.request.LinkflowDownloadRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CompanyAuthInfoResponse
import com.cynolia.android.net.response.DownloadBean
import com.cynolia.android.net.response.FileBean
import com.cynolia.android.net.response.GoodsDetailData
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.goods.download.MyDownloadActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.common.view.VDBaseView

class DataViewInGoodDetail(context: Context, attrs: AttributeSet) :
    VDBaseView<GoodsDetailData>(context, attrs) {
    /**
     * Outer adapter with one row per DownloadBean; it is assigned in init and only attached to the
     * RecyclerView inside update().
     */
    var mAdapter:BaseQuickAdapter<DownloadBean, BaseViewHolder>
    /**
     * Inflates the layout into this view itself; the inquiry button opens chat using the detail
     * stored by the latest update().
     */
    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_data_view_in_good_detail,this)
        val onlineInquiryTv=findViewById<TextView>(R.id.onlineInquiryTv)
        onlineInquiryTv?.setOnClickListener {
            goChat()
        }
    }

    var mGoodDetail: GoodsDetailData?=null
    /**
     * Stores the detail even when it is null. The list is attached and refreshed only when
     * downloadList is non-null, and a new LinearLayoutManager is set on every such call.
     */
    override fun update(goodDetail: GoodsDetailData?) {
        mGoodDetail=goodDetail
        goodDetail?.let {
            it.downloadList?.let {
                val recycleView=findViewById<RecyclerView>(R.id.recycleView)
                // Inside this block `it` is the RecyclerView, while in the enclosing block it is
                // the downloadList.
                recycleView?.let {
                    val layoutManager=LinearLayoutManager(recycleView?.context)
                    it.layoutManager=layoutManager
                    it.adapter=mAdapter
                }

                // Here `it` again refers to the downloadList, because the RecyclerView's let block
                // has closed.
                mAdapter?.replaceData(it)

                // Only an empty list hides the view. A null downloadList leaves the layout and
                // visibility as they were, and a non-empty list shows the view again.
                if (it.size==0){
                    visibility=GONE
                }else{
                    visibility=VISIBLE
                }
            }

        }

    }
    init {
        // Each group row shows the group title and hosts a nested RecyclerView that lists the
        // group's files.
        mAdapter=object : BaseQuickAdapter<DownloadBean, BaseViewHolder>(R.layout.item_color_page){
            override fun convert(helper: BaseViewHolder, item: DownloadBean?) {
                // bean is captured so the file click handler can send this group's title with the
                // download request.
                item?.let { bean ->
                    helper.setText(R.id.colorPageTipView,item.title)

                    val recycleView=helper.getView<RecyclerView>(R.id.colorPageRecycleView)

                    // A fresh inner adapter is built on every bind, so a recycled group row never
                    // keeps the previous group's adapter or listeners.
                    val adapter=object : BaseQuickAdapter<FileBean,BaseViewHolder>(R.layout.item_data_download_layout){
                        override fun convert(helper: BaseViewHolder, item: FileBean?) {
                            // Shows the full dataDownloadName first; the trimmed text below
                            // replaces it when dataName is non-null.
                            val nameTv:TextView?=helper.itemView.findViewById(R.id.dataItemNameTv)
                            nameTv?.run {
                                text=item?.dataDownloadName
                            }

                            // 去掉下载名末尾与资料名等长的部分
                            val downloadNumLength:Int?=item?.dataName?.length
                            if (downloadNumLength!=null){
                                // Only lengths are compared, not the text: with dataDownloadName
                                // "ABCDEF" (6) and dataName "DEF" (3), length is 3 and the shown
                                // name becomes "ABC". When dataDownloadName is null, length is
                                // null and the full-name text stays.
                                val length:Int?=item?.dataDownloadName?.length?.minus(downloadNumLength)
                                if (length!=null){
                                    val dataDownloadName:String?=item?.dataDownloadName?.substring(0,length)

                                    helper.itemView.findViewById<TextView>(R.id.dataItemNameTv)?.run {
                                        text=dataDownloadName
                                    }
                                }
                            }

                            // The second text view shows dataName itself, the part cut from the
                            // end of the shown name.
                            helper.itemView.findViewById<TextView>(R.id.dataItemSettingTv)?.run {
                                text=item?.dataName
                            }

                            val typeIv=helper.itemView.findViewById<ImageView>(R.id.typeIv)
                            // The match is exact and case-sensitive, so "PDF", any other suffix or
                            // a null suffix all get the photo icon.
                            if (item?.fileSuffix=="pdf"){
                                typeIv?.setImageResource(R.drawable.ic_affix_pdf)
                            }else{
                                typeIv?.setImageResource(R.drawable.ic_affix_photo)
                            }

                            // The listener is set again on every bind, so it always refers to the
                            // item currently bound to this row.
                            helper.itemView?.run {
                                setOnClickListener {
                                    // Repeated fast taps are ignored, so only one request and one
                                    // login or auth flow is started.
                                    if (ClickUtil.isFastDoubleClick()){
                                        return@setOnClickListener
                                    }

                                    // The request carries the SKU number from the stored detail
                                    // and the group title. Its result is ignored, and it is sent
                                    // before the login check, so a tap is reported even when the
                                    // user is not logged in.
                                    LinkflowDownloadRequest().requestAsync(LinkflowDownloadRequest.Param(
                                        mGoodDetail?.skuInfo?.skuNo,
                                        bean.title
                                    ),object : BaseCallback<BaseResponse>(){
                                        override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {}
                                    })
                                    // An empty stored token counts as logged out. In that case
                                    // showDialog() is wrapped in a runnable handed to
                                    // LoginManager, and the login page is opened with a marker
                                    // naming the download page as its origin.
                                    if(SP.getString("flutter.token").isEmpty()){
                                        val runnable = Runnable {
                                            showDialog(item)
                                        }
                                        LoginManager.setRunnable(runnable)
                                        this@DataViewInGoodDetail.context.startActivity(
                                            Intent(this@DataViewInGoodDetail.context, LoginActivity::class.java).putExtra(
                                                "login_page_from",
                                                "MyDownloadActivity"
                                            )
                                        )
                                    }else{
                                        showDialog(item)
                                    }
                                }
                            }
                        }
                    }.also {
                        // Binds the new inner adapter to the nested list and sets a fresh
                        // LinearLayoutManager on every bind.
                        recycleView?.let { view ->
                            view.adapter=it
                            view.layoutManager=LinearLayoutManager(context)
                            // A recycled row keeps its decorations, so the divider is added only
                            // once instead of stacking on each bind.
                            if (view.itemDecorationCount==0){
                                view.addItemDecoration(
                                    HorizontalRecyclerViewDividerItem.Builder(context)
                                        .color(view.resources.getColor(R.color.c_edf0f2))
                                        .sizeResId(R.dimen.px_1)
                                        .showLastDivider()
                                        .build()
                                )
                            }
                        }
                    }

                    // A null fileList becomes an empty list, so the row clears any files left over
                    // from an earlier bind.
                    adapter.replaceData(item.fileList?:ArrayList())
                }

            }
        }
    }

    /**
     * Runs the auth-info request and branches on its type. Only type 0 reaches the download page.
     * Types 1 to 7 show dialogs, while a null response, null data or any other type does nothing.
     */
    private fun showDialog(item: FileBean?) {
        CompanyAuthInfoRequest().requestAsync(
            Any(),
            object : BaseCallback<CompanyAuthInfoResponse>() {
                override fun onSuccess(
                    response: CompanyAuthInfoResponse?,
                    userCore: UserCore?
                ) {
                    response?.data?.let {
                        when (it.getType()) {
                            0 -> {
                                // Requires the view's context to be an Activity; the cast throws
                                // for any other context.
                                XXPermissions.with(context as Activity)
                                    .permission(PermissionLists.getWriteExternalStoragePermission())
                                    .request(object : OnPermissionCallback {
                                        override fun onResult(
                                            grantedList: List<IPermission?>,
                                            deniedList: List<IPermission?>
                                        ) {
                                            val context=context
                                            // Any denied permission stops the flow without opening
                                            // the download page. The toast, which tells the user
                                            // that a required permission is missing and must be
                                            // enabled in settings, appears only when the denial is
                                            // marked do-not-ask-again.
                                            if (deniedList.isNotEmpty()) {
                                                // 判断请求失败的权限是否被用户手动永久拒绝
                                                if (XXPermissions.isDoNotAskAgainPermissions(
                                                        context as Activity,
                                                        deniedList
                                                    )
                                                ) {
                                                    ToastUtils.showShort("缺少必要权限，请去设置页面打开相应权限")
                                                }
                                                return
                                            }

                                            // The tapped FileBean goes to the download page as a
                                            // Parcelable extra under "data_key".
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    MyDownloadActivity::class.java
                                                ).putExtra("data_key", item as Parcelable?)
                                            )
                                        }
                                    })

                            }
                            // Type 2 shows a notice whose negative button opens customer chat with
                            // the same extras that goChat() sends.
                            2 -> {
                                CommonDialog.Builder(context)
                                    .setMessage(context.getString(R.string.identification_dialog2_content))
                                    .setPositiveButton(R.string.known)
                                    .setNegativeButton(R.string.contact_service)
                                    .setDialogBg(R.drawable.bg_fff_solid_24_radius)
                                    .setNegativeButtonTextColor(R.color.color_0099ff)
                                    .setNegativeButtonClickListener{dialog, which ->
                                        val intent = Intent(
                                            BaseApp.obtain(),
                                            ChatActivity::class.java
                                        )
                                        intent.putExtra(
                                            "goods_id",
                                            mGoodDetail?.skuInfo?.skuNo
                                        )
                                        intent.putExtra("skuSource", 1)
                                        intent.putExtra(
                                            "skuInformation",
                                            mGoodDetail?.skuInfo?.skuNo
                                        )
                                        intent.putExtra("im_entrance", 4)
                                        intent.putExtra("im_entrance_name", "GoodActivity")
                                        ActivityUtils.startActivity(intent)
                                    }.setDialogBg(R.drawable.bg_fff_solid_16_radius).create().show()
                            }
                            // Type 3 shows a notice with only a confirm button.
                            3 -> {
                                CommonDialog.Builder(context)
                                    .setMessage(context.getString(R.string.identification_dialog5_content))
                                    .setPositiveButton(R.string.known)
                                    .setDialogBg(R.drawable.bg_fff_solid_24_radius)
                                    .setPositiveButtonTextColor(R.color.color_0099ff).setDialogBg(R.drawable.bg_fff_solid_16_radius).create().show()
                            }
                            // Types 1, 4 and 6 share one dialog whose negative button jumps to the
                            // company auth page.
                            1, 4, 6 -> {
                                CommonDialog.Builder(context)
                                    .setMessage(context.getString(R.string.identification_dialog1_content))
                                    .setPositiveButton(R.string.known)
                                    .setNegativeButton(R.string.identification_immediately)
                                    .setDialogBg(R.drawable.bg_fff_solid_24_radius)
                                    .setNegativeButtonTextColor(R.color.color_0099ff)
                                    .setNegativeButtonClickListener{ dialog, which ->
                                        FlutterToNativeRoute.jumpCompanyAuthPage()
                                    }.setDialogBg(R.drawable.bg_fff_solid_16_radius).create().show()
                            }
                            // Type 5 fills the message's format arguments with the platform name
                            // twice.
                            5 -> {
                                CommonDialog.Builder(context)
                                    .setMessage(context.getString(R.string.identification_dialog3_content,it.getPlatformName(),it.getPlatformName()))
                                    .setPositiveButton(R.string.known)
                                    .setDialogBg(R.drawable.bg_fff_solid_24_radius)
                                    .setPositiveButtonTextColor(R.color.color_0099ff).setDialogBg(R.drawable.bg_fff_solid_16_radius).create().show()
                            }
                            // Type 7 shows another notice with only a confirm button.
                            7 -> {
                                CommonDialog.Builder(context)
                                    .setMessage(context.getString(R.string.identification_dialog4_content))
                                    .setPositiveButton(R.string.known)
                                    .setDialogBg(R.drawable.bg_fff_solid_24_radius)
                                    .setPositiveButtonTextColor(R.color.color_0099ff).setDialogBg(R.drawable.bg_fff_solid_16_radius).create().show()
                            }
                        }

                    }

                }
            })
    }
    /**
     * Starts chat from the application context through ActivityUtils. "goods_id" and
     * "skuInformation" both carry the SKU number, and both are null if update() has not yet
     * received a detail with skuInfo.
     */
    private fun goChat() {
        val intent = Intent(BaseApp.obtain(), ChatActivity::class.java)
        intent.putExtra("goods_id", mGoodDetail?.skuInfo?.skuNo)
        intent.putExtra("skuSource", 1)
        intent.putExtra("skuInformation", mGoodDetail?.skuInfo?.skuNo)
        intent.putExtra("im_entrance", 4)
        intent.putExtra("im_entrance_name", "GoodActivity")
        ActivityUtils.startActivity(intent)

    }
}
