package com.cynolia.android.net.tool

import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sorts a backend answer into one outcome:
 * - HTTP 2xx whose envelope says success (or whose body is no envelope): onSuccess, with the envelope's user;
 * - HTTP 2xx whose envelope does not say success: onBusinessException, with the answer;
 * - any other HTTP code: onResponseCodeException, with the error body;
 * - no answer at all (refused, timed out, unreadable): onNetworkException, unless the call was cancelled.
 * The three failures end in onException, which shows a toast when showToast is true; onLoadEnd runs last
 * with whether the call succeeded.
 */
abstract class BaseCallback<T> @JvmOverloads constructor(private val showToast: Boolean = true) : Callback<T> {

    enum class Exception { Business, Network, ResponseCode }

    open fun onSuccess(response: T?, userCore: UserCore?) {}

    open fun onBusinessException(exception: Exception, response: T?) {
        onException(exception, response)
    }

    open fun onNetworkException(exception: Exception, t: Throwable) {
        onException(exception, t)
    }

    open fun onResponseCodeException(exception: Exception, errorBody: ResponseBody?) {
        onException(exception, errorBody)
    }

    /** Shows the envelope's message for a business failure, else a network or server notice. */
    open fun onException(exception: Exception, content: Any?) {
        if (!showToast) return
        val text = when (exception) {
            Exception.Business -> (content as? BaseResponse)?.message
            Exception.Network -> "网络异常，请检查网络后重试"
            Exception.ResponseCode -> "服务器开小差了，请稍后重试"
        }
        if (!text.isNullOrEmpty()) ToastUtils.showShort(text)
    }

    open fun onLoadEnd(isSuccess: Boolean?) {}

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (!response.isSuccessful) {
            onResponseCodeException(Exception.ResponseCode, response.errorBody())
            onLoadEnd(false)
            return
        }
        val body = response.body()
        if (body is BaseResponse && body.success != true) {
            onBusinessException(Exception.Business, body)
            onLoadEnd(false)
        } else {
            onSuccess(body, (body as? BaseResponse)?.userCore)
            onLoadEnd(true)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (!call.isCanceled) onNetworkException(Exception.Network, t)
        onLoadEnd(false)
    }
}
