/*
 * Wraps one request whose parameter type is T and whose Retrofit response type is R. A subclass
 * supplies getCall(), which reads mParam, for example through getRequestBody(). requestAsync and
 * requestSync therefore store the parameter before calling getCall(), then pass the call to
 * NetworkRequestManager. requestAsync picks the enqueue variant from the callback's type. The
 * latest call is kept so that cancel() can stop it. Helpers build multipart file parts that report
 * upload progress, and a suspend await extension adapts any Call to coroutines.
 */
package com.cynolia.android.net.tool

import android.accounts.NetworkErrorException
import com.cynolia.android.net.RetrofitAPI
import com.cynolia.android.net.RetrofitAppEventApi
import com.cynolia.android.net.RetrofitImAPI
import com.cynolia.android.net.RetrofitMonitorApi
import com.cynolia.android.net.upload.FileUploadBody
import com.cynolia.android.net.upload.ProcessCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.IOException

/**
 * <pre>
 *     desc  : 网络请求基类
 * </pre>
 */
abstract class BaseRequest<T, R> @JvmOverloads constructor(var TAG: Any? = null) {
    /**
     * The four API handles are read from the shared NetworkRequestManager once, when the instance
     * is constructed.
     */
    private val manager = NetworkRequestManager
    // Fields with explicit getters: the request classes use both the property and the getter form
    @JvmField protected val mAPI: RetrofitAPI = manager.mAPI
    @JvmField protected val imAPI: RetrofitImAPI = manager.imAPI
    protected val monitorAPI: RetrofitMonitorApi = manager.monitorAPI
    @JvmField protected val appEventAPI: RetrofitAppEventApi = manager.appEventAPI
    protected fun getMAPI() = mAPI
    protected fun getImAPI() = imAPI
    protected fun getAppEventAPI() = appEventAPI
    protected fun getMParam() = mParam
    protected val requestBody: RequestBody @JvmName("requestBody") get() = getRequestBody()
    /**
     * Only the most recent call is kept, so after a second request on the same instance, cancel()
     * reaches only that later call.
     */
    private var mCall: Call<R>? = null
    @JvmField protected var mParam: T? = null

    /**
     * 异步请求方法.
     *
     * @param param    请求参数
     * @param callback 请求回调
     */
    fun requestAsync(param: T?, callback: BaseCallback<R>) {
        mParam = param
        val call = getCall()
        mCall = call
        val tag = TAG
        if (tag != null) {
            call?.request()?.newBuilder()?.tag(tag)
        }
        // Wait-dialog callbacks are matched first and then CallBackWithLC; every other callback
        // goes to the plain enqueue.
        if (callback is CallBackWithWD<R>) {
            manager.enqueueWithWD(mCall, callback as CallBackWithWD<R>)
        } else if (callback is CallBackWithLC<R>) {
            manager.enqueueWithLC(mCall, callback as CallBackWithLC<R>)
        } else {
            manager.enqueue(mCall, callback)
        }
    }

    /**
     * 同步请求方法.
     *
     * @param param 请求参数
     * @return Response
     */
    @Throws(IOException::class)
    fun requestSync(param: T): Response<R>? {
        mParam = param
        val call = getCall()
        mCall = call
        val tag = TAG
        if (tag != null) {
            call?.request()?.newBuilder()?.tag(tag)
        }
        // Returns whatever the manager's execute gives for the stored call and declares
        // IOException to callers.
        return manager.execute(mCall)
    }

    /**
     * 取消请求.
     */
    fun cancel() {
        mCall?.cancel()
    }

    abstract fun getCall(): Call<R>


    fun getRequestBody(): RequestBody {
        // The body is built from the current mParam, so it only matches a request once
        // requestAsync or requestSync has assigned the parameter.
        return RequestBodyUtils.get(mParam)
    }

    fun getMultiPartRequestBody(file: File): RequestBody {
        return file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
    }

    /**
     * The part's form field is "file" and its filename is the file's own name; the callback and
     * keyCode, which defaults to "--", are handed to FileUploadBody unchanged.
     */
    fun getProcessMultiPart(file: File, callback: ProcessCallback?, keyCode: String? = "--"): MultipartBody.Part {
        return MultipartBody.Part.createFormData("file", file.name, FileUploadBody(
                getMultiPartRequestBody(file),
                file,
                callback,
                keyCode
        ))
    }

    /**
     * A 2xx response with a body resumes with that body, and a 2xx with a null body throws
     * NullPointerException. Any other status throws NetworkErrorException, and a transport failure
     * rethrows its own throwable.
     */
    suspend fun <T : Any> Call<T>.await(): T {
        return suspendCoroutine { continuation ->
            enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            continuation.resume(body)
                        } else {
                            continuation.resumeWithException(NullPointerException("Response body is null"))
                        }
                    } else {
                        continuation.resumeWithException(NetworkErrorException("网络异常"))
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }
    }
}
