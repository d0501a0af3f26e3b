/*
 * Callbacks for the progress and outcome of one download.
 */
package com.cynolia.android.util.download

/**
 * 下载监听
 */
interface DownloadListener {

    /**
     * In DownloadService, progress is a whole percentage from 0 to 100.
     */
    fun onProgress(progress: Int)

    fun onSuccess()

    fun onFailed()

    fun onPaused()

    fun onCanceled()

}
