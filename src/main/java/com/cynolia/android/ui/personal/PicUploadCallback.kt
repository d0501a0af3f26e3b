/*
 * Handles the server reply for one picture upload. On success the type chooses one of three upload
 * lists. An UploadInfo built from the response URL, the resource id and the local file path is
 * added to that list. The oldest entry is dropped if the list grew past its cap, and the list's
 * adapter is refreshed. Both success and failure end by calling updateUploadTaskLength(false).
 */
package com.cynolia.android.ui.personal

import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.net.response.PicUploadResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback

class PicUploadCallback(
    private val type: String?,
    private val presenter: CompanyAuthPresenter,
    private val resFilePath: String?
) : BaseCallback<PicUploadResponse>() {

    override fun onSuccess(response: PicUploadResponse?, userCore: UserCore?) {
        // A null or unknown type skips the list update but still reaches updateUploadTaskLength
        // below.
        type?.let {
            when (it) {
                "1" -> {
                    presenter.apply {
                        val upload = CompanyAuthPresenter.UploadInfo().apply {
                            // The response or its data may be null, which leaves picUrl and resId
                            // null while uploaded is still set true.
                            picUrl = response?.data?.url
                            resId = response?.data?.resourceId
                            uploaded = true
                            this.type = "1"
                            localPath = resFilePath
                        }
                        addToUpdateList(upload, "1")
                        // List one's cap is 5 when isUploadCertificate is true, otherwise 3. For
                        // example, with cap 3 a fourth entry evicts index 0, leaving three.
                        val length = if (isUploadCertificate == true) 5 else 3
                        if (updateOneList.size > length) {
                            updateOneList.removeAt(0)
                        }
                        picOneAdapter?.notifyDataSetChanged()
                    }
                }
                "2" -> {
                    presenter.apply {
                        val upload = CompanyAuthPresenter.UploadInfo().apply {
                            picUrl = response?.data?.url
                            resId = response?.data?.resourceId
                            uploaded = true
                            this.type = "2"
                            localPath = resFilePath
                        }
                        addToUpdateList(upload, "2")
                        // Lists two and three are always capped at 3.
                        if (updateTwoList.size > 3) {
                            updateTwoList.removeAt(0)
                        }
                        picTwoAdapter?.notifyDataSetChanged()
                    }
                }
                "3" -> {
                    presenter.apply {
                        val upload = CompanyAuthPresenter.UploadInfo().apply {
                            picUrl = response?.data?.url
                            resId = response?.data?.resourceId
                            uploaded = true
                            this.type = "3"
                            localPath = resFilePath
                        }
                        addToUpdateList(upload, "3")
                        if (updateThreeList.size > 3) {
                            updateThreeList.removeAt(0)
                        }
                        picThreeAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
        presenter.updateUploadTaskLength(false)
    }

    override fun onException(exception: BaseCallback.Exception, content: Any?) {
        // The message depends only on isUploadCertificate; both branches then fall through to the
        // same cleanup.
        if (presenter.isUploadCertificate == true) {
            ToastUtils.showShort("请重新上传图片")
        } else {
            ToastUtils.showShort("网络异常，请检查网络后重新上传")
        }
        // Passes the same local path and type that a successful upload would record as localPath
        // and type.
        presenter.removePic(resFilePath, type)
        presenter.updateUploadTaskLength(false)
    }
}
