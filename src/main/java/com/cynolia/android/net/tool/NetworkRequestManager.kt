/*
 * Holds the app's Retrofit API instances and the OkHttpClient dispatcher, and wraps how calls are
 * run. The enqueue helpers hand a call to Retrofit with the given callback and do nothing for a
 * null call, and enqueueWithWD shows the callback's waiting dialog first. Cancelling goes through
 * the dispatcher, either by request tag or for every call. await turns a Call into a suspending
 * function.
 */
package com.cynolia.android.net.tool

import android.accounts.NetworkErrorException
import com.cynolia.android.net.RetrofitAPI
import com.cynolia.android.net.RetrofitAppEventApi
import com.cynolia.android.net.RetrofitImAPI
import com.cynolia.android.net.RetrofitMonitorApi
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object NetworkRequestManager {
    val mAPI: RetrofitAPI = APICreator.getDefault()
    val imAPI: RetrofitImAPI = APICreator.getImApi()
    val monitorAPI: RetrofitMonitorApi = APICreator.getImMonitor()
    val appEventAPI: RetrofitAppEventApi = APICreator.getAppEventApi()
    private val mOkHttpClient: OkHttpClient = APICreator.getClient()
    private val mDispatcher: Dispatcher = mOkHttpClient.dispatcher

    fun <R> enqueue(call: Call<R>?, callback: BaseCallback<R>) {
        call?.enqueue(callback)
    }

    fun <R> enqueueWithWD(call: Call<R>?, callback: CallBackWithWD<R>) {
        call?.let {
            // The dialog is shown only when a call exists, and before enqueueing, so it is already
            // showing when any callback runs.
            callback.waitingDialog.show()
            it.enqueue(callback)
        }

    }

    fun <R> enqueueWithLC(call: Call<R>?, callback: CallBackWithLC<R>) {
        call?.enqueue(callback)
    }

    fun <R> execute(call: Call<R>?): Response<R>? {
        return call?.execute()
    }

    fun cancelWithTag(tag: Any) {
        // Queued and running calls are scanned separately, so a tagged call is cancelled whether
        // or not it has started. Tags are compared with equals.
        for (call in mDispatcher.queuedCalls()) {
            if (tag == call!!.request().tag()) {
                call.cancel()
            }
        }
        for (call in mDispatcher.runningCalls()) {
            if (tag == call!!.request().tag()) {
                call.cancel()
            }
        }
    }

    fun cancelAll() {
        mDispatcher.cancelAll()
    }

    /**
     * Suspends until the call finishes. A non-2xx response resumes with NetworkErrorException. A
     * successful response with no body resumes with NullPointerException.
     */
    suspend fun <T> Call<T>.await(): T {
        return suspendCoroutine { continuation ->
            enqueue(object : Callback<T> {
                // Transport errors, such as an IOException or a cancelled call, resume the
                // coroutine with that same throwable.
                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }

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
            })
        }
    }
}
