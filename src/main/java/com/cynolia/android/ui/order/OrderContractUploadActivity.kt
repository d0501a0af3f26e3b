/*
 * Lets a user pick contract photos for one order, compress and upload each one as soon as it is
 * picked, and then submit the collected URLs for that order. Picked images arrive in
 * onActivityResult, go through Luban compression in uploadPhoto and a network upload in
 * uploadZipPhoto, and the returned URL is appended to uploadList. Two maps link these steps:
 * sourcePaths ties each compressed path to its original, and uploadedUrls ties each original to
 * its URL so that removeImageItem can take the URL back out. Submitting runs a server check first,
 * and submitContract is called only when that check succeeds.
 */
package com.cynolia.android.ui.order

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.solledex.widget.toast.XToast
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.luban.Luban
import com.luban.OnCompressListener
import com.pic.picker.bean.ImageItem
import com.pic.picker.ui.ImageGridActivity
import com.cynolia.android.R
import com.cynolia.android.base.AppManager
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.ContractUploadDoneEvent
import com.cynolia.android.eventbus.OrderListRefreshEvent
import com.cynolia.android.net.request.CompanyAuthPicUploadRequest
import com.cynolia.android.net.request.OrderContractCheckRequest
import com.cynolia.android.net.request.OrderContractSubmitRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.PicUploadResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.upload.ProcessCallback
import com.cynolia.android.util.picpicker.PicSelectContact
import com.cynolia.android.util.picpicker.PicSelectHelper

import java.io.File

import org.greenrobot.eventbus.EventBus

class OrderContractUploadActivity : BaseActivity(),PicSelectContact{

    /**
     * Read from the "order_no" extra and sent unchanged to both the check request and the submit
     * request; it stays null if the extra is absent.
     */
    private var orderNo: String? = null
    /**
     * Server URLs of finished uploads in the order they finished; this exact list is what
     * submitContract sends, and an empty list blocks submitting.
     */
    private val uploadList=ArrayList<String>()
    /**
     * Key is the compressed file path and value is the originally picked path; it is filled after
     * compression so the upload callback can find the original.
     */
    private val sourcePaths = HashMap<String, String>()
    /**
     * Key is the original picked path and value is its uploaded URL; only removeImageItem reads
     * it, to find which URL to drop from uploadList.
     */
    private val uploadedUrls = HashMap<String, String>()
    /**
     * Created in initId; doLogic attaches its adapter to the grid, so initId has to run before
     * doLogic.
     */
    private var picHelper: PicSelectHelper? = null

    /**
    复写父类的方法：加载布局
     */
    override fun loadView() {
        setContentView(R.layout.activity_order_upload_contract)
    }

    override fun initId() {
        initTitleBar("上传合同")

        val intent=intent
        if(intent!=null){
            orderNo=intent.getStringExtra("order_no")
        }
        picHelper= PicSelectHelper(this)
        picHelper?.setPickerLimit(5)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_upload_ticket)?.setOnClickListener(this)
    }

    /**
    复写父类的方法：点击左侧关闭按钮
     */
    override fun clickLeft() {
        onBackPressed()
    }

    /**
    复写父类的方法：点击右侧占位按钮
     */
    override fun clickRight() {

    }

    override fun doLogic() {
        // Shows the picked images in a three-column grid backed by the helper's adapter.
        findViewById<RecyclerView>(R.id.rec_contract)?.layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rec_contract)?.adapter = picHelper?.picSelectAdapter
    }

    /**
     * Both the system back press and the left title button lead here, so the page only closes
     * after the user confirms the dialog.
     */
    override fun onBackPressed() {
        //确认后关闭页面
        XDialog(this)
            .setMessage("确定离开当前页面?")
            .setEnterText("确定")
            .setListener(object : DialogListener {
                override fun doEnter(dialog: Dialog?) {
                    finish()
                }
            })
            .build()
    }

    /**
    复写父类的方法：点击事件
     */
    override fun clickEvent(v: View) {
        when(v.id){

            R.id.tv_upload_ticket->{//提交审核

                // Counts finished uploads, not picked images, so pictures that are still
                // compressing or uploading do not yet make the page submittable.
                if(uploadList.isEmpty()){
                    ToastUtils.showShort("请上传图片")

                }else{

                    XDialog(this)
                        .setTitle("确定提交?")
                        .setMessage("提交成功后，如需修改合同，请联系客服或您的专属销售经理。")
                        .setEnterText("确定")
                        .setListener(object : DialogListener {
                            override fun doEnter(dialog: Dialog?) {
                                // This loading state stays up through the check and the submit. It
                                // is hidden in submitContract's onLoadEnd, or when the check fails.
                                showLoading()

                                //检验订单是否可以上传合同
                                checkOrderContract()
                            }
                        })
                        .build()

                }

            }

            else->{

            }

        }
    }

    override fun getCurrentActivity(): FragmentActivity {
        return this
    }

    override fun openTakePhotoActivity(type: Int) {

        // Differs from the gallery launch only by the TAKE extra; both use request code 101, so
        // onActivityResult handles their results the same way.
        val intent = Intent(this, ImageGridActivity::class.java).putExtra("TAKE", true)

        startActivityForResult(intent, 101)

    }

    override fun openGalleryActivity(type: Int, hasSelectList: java.util.ArrayList<ImageItem>?) {
        startActivityForResult(Intent(this, ImageGridActivity::class.java), 101)
    }

    override fun removeImageItem(type: Int, item: ImageItem?) {

        // Example: removing an item with path /a.jpg looks up its URL in uploadedUrls and removes
        // that URL from uploadList; if no URL is recorded for the path yet, the second let does
        // not run and uploadList is unchanged.
        item?.path?.let { uploadedUrls.remove(it) }?.let{
            uploadList.remove(it)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is not checked; when no result data comes back, imageList is null and the
        // forEach does nothing.
        if (requestCode == 101) {
            val imageList=data?.getSerializableExtra("extra_result_items") as? ArrayList<ImageItem>
            picHelper?.addToSelectList(imageList)

            imageList?.forEach {
                // Every picked image gets the same compareInfo value, which is then passed to the
                // upload as its type.
                it.compareInfo = "143"
                uploadPhoto(it.path, it.compareInfo)
            }
        }
    }

    private fun uploadPhoto(filePath: String?, type: String) {

        // Compression runs asynchronously for each picked image, so uploads can finish in any
        // order and uploadList follows completion order rather than selection order.
        Luban.with(this)
                .load(filePath)                                   // 传入要压缩的图片路径
                .ignoreBy(1024)                                  // 忽略不压缩图片的大小
                .setFocusAlpha(true)// 是否包含透明通道
                .setQuality(90)                                  // 设置压缩质量
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(compressFile: File?) {
                        compressFile?.let {
                            // The compressed path is mapped to the original before the upload
                            // starts, so the upload's success callback can map the URL back to the
                            // original path.
                            filePath?.let { p -> sourcePaths[it.path] = p }
                            uploadZipPhoto(it.path, type)

                        }

                    }

                    // On a compression failure nothing is recorded, so the image stays in the grid
                    // but its URL never enters uploadList.
                    override fun onError(e: Throwable?) {
                        ToastUtils.showShort("图片处理失败，请重新上传")
                    }
                }).launch()

    }

    /**
     * 图片上传
     *
     * @param filePath 文件绝对路径
     */
    private fun uploadZipPhoto(filePath: String?, type: String?) {

        filePath ?: return

        val callBack= object: ProcessCallback {
            // Writes the progress to the flag of the selected item whose path equals keyCode, then
            // redraws the whole grid.
            override fun onProgress(progress: Int, keyCode: String) {
                val find = picHelper?.getSelectPicList()?.find {
                    it.path == keyCode
                }
                find?.flag = progress
                picHelper?.picSelectAdapter?.notifyDataSetChanged()
            }
        }

        val file = File(filePath)
        val request = CompanyAuthPicUploadRequest(file,callBack,type,filePath)

        request.requestAsync(CompanyAuthPicUploadRequest.Param(file), object : BaseCallback<PicUploadResponse>() {
            override fun onSuccess(response: PicUploadResponse?, userCore: UserCore?) {
                response?.data?.let {
                    it.url?.let { url ->
                        uploadList.add(url)
                        // If no original path was recorded for this compressed file, the URL is
                        // still added to uploadList but gets no uploadedUrls entry.
                        sourcePaths[filePath]?.let { p -> uploadedUrls[p] = url }
                    }
                    ToastUtils.showShort("上传成功")
                }
            }

            // Nothing is recorded for this image, so it does not count toward the upload list.
            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                ToastUtils.showShort("网络异常，请检查网络后重新上传")
            }
        })
    }

    /**
     * 校验订单是否可以上传合同
     */
    private fun checkOrderContract() {
        val request = OrderContractCheckRequest()

        // On success the loading indicator is left showing and submitContract is called.
        request.requestAsync(OrderContractCheckRequest.Param(orderNo),object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                //可以上传合同
                submitContract()
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                hideLoading()
                super.onException(exception, content)
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                hideLoading()

                // These three codes end the flow: after the user confirms, the order list is told
                // to refresh, OrderContractSignActivity is closed too, and this page finishes. Any
                // other code only shows a toast and leaves the page open.
                when(response?.code){
                    "ORDER_STATUS_ERROR","CONTRACT_SAVE_REPEAT","CONTRACT_AUTH_ERROR"->{
                        XDialog(this@OrderContractUploadActivity)
                            .setTitle(response.message)
                            .setEnterText("确定")
                            .setCancelText("")
                            .setListener(object : DialogListener{
                                override fun doEnter(dialog: Dialog?) {
                                    //订单状态异常，刷新列表并关闭合同相关页面
                                    EventBus.getDefault().post(OrderListRefreshEvent())
                                    AppManager.finishActivity(OrderContractSignActivity::class.java)

                                    finish()
                                }
                            })
                            .build()

                    }

                    else->{
                        ToastUtils.showShort(response?.message)
                    }
                }

            }
        })
    }

    private fun submitContract() {
        //上传URL列表
        uploadList?.let {
            LogUtils.e("上传URL列表===--->",it.toString()) }

        val request = OrderContractSubmitRequest()
        // Sends the whole uploadList as it stands when the check returns.
        request.requestAsync(OrderContractSubmitRequest.Param(orderNo,uploadList),object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                // Skips all UI work when the activity is no longer in a usable state.
                if(activityStateOk){

                    XToast(this@OrderContractUploadActivity)
                            .setView(R.layout.toast_hint)
                            .setImageDrawable(R.drawable.svg_success)
                            .setText("提交成功")
                            .show()

                    // The 1500 ms delay lets the success toast show before the page closes; both
                    // events are posted right after finish.
                    Handler().postDelayed(
                            {

                                finish()
                                EventBus.getDefault().post(ContractUploadDoneEvent())
                                EventBus.getDefault().post(OrderListRefreshEvent())

                            }, 1500)
                }

            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                if(!activityStateOk){
                    return
                }

                // Unlike the check step, these codes do not close OrderContractSignActivity, and
                // they post ContractUploadDoneEvent as well as the list refresh.
                when(response?.code){
                    "ORDER_STATUS_ERROR","CONTRACT_SAVE_REPEAT"->{
                        XDialog(this@OrderContractUploadActivity)
                            .setMessage(response.message)
                            .setEnterText("确定")
                            .setCancelText("")
                            .setListener(object : DialogListener{
                                override fun doEnter(dialog: Dialog?) {
                                    //订单状态异常，关闭页面并刷新列表
                                    finish()
                                    EventBus.getDefault().post(ContractUploadDoneEvent())
                                    EventBus.getDefault().post(OrderListRefreshEvent())
                                }
                            })
                            .build()
                    }

                    else->{
                        ToastUtils.showShort(response?.message)
                    }
                }
            }

            // Runs whether the submit succeeded or failed, and hides the loading indicator that
            // was shown when the submit was confirmed.
            override fun onLoadEnd(isSuccess: Boolean?) {
                hideLoading()
            }
        })
    }
}
