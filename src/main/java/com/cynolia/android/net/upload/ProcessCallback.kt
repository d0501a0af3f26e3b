package com.cynolia.android.net.upload

/**
 * Progress of an upload, in percent (0..100), for the file that keyCode names.
 */
interface ProcessCallback {
    fun onProgress(progress: Int, keyCode: String)
}
