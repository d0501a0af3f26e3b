/*
 * Callbacks for a download that reports the saved file and its path.
 */
package com.cynolia.android.util.download

import java.io.File

interface FileDownloadListener {
    fun onProgress(progress: Int)
    fun onSuccess(file: File?, filePath: String?)
    fun onFailed()
}
