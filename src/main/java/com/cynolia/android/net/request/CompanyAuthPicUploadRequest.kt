/*
 * Uploads one image file for company authentication as a multipart request. getProcessMultiPart
 * receives the file, the ProcessCallback and keyCode, and the reply is a PicUploadResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.PicUploadResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.upload.ProcessCallback
import java.io.File
import retrofit2.Call

/**
 * type defaults to "0" and is handed to BaseRequest's constructor.
 */
class CompanyAuthPicUploadRequest(
    private var file: File?,
    private var processCallback: ProcessCallback?,
    type: String?="0",
    private var keyCode: String? = ""
) : BaseRequest<Any, PicUploadResponse>(type) {


    fun getFile(): File? {

        return file
    }


    /**
     * setFile replaces the file after construction, and getCall reads whatever file is current
     * when it runs.
     */
    fun setFile(file: File) {
        this.file = file
    }


    override fun getCall(): Call<PicUploadResponse> {
        // When file is null, a File for the path "-" is passed in its place.
        return getMAPI().uploadFile(getProcessMultiPart(file ?: File("-"), processCallback,keyCode))

    }

    data class Param(
        var formFile: File?
    )
}
