/*
 * Relays upload progress to the presenter. The type picks one of three selected-image lists, the
 * matching image's flag becomes the progress, and updateData is told whether progress reached 100.
 */
package com.cynolia.android.ui.personal

import com.cynolia.android.net.upload.ProcessCallback

class PicProcessCallback(private val type: String?, private val presenter: CompanyAuthPresenter) :
    ProcessCallback {
    override fun onProgress(progress: Int, keyCode: String) {
        // A null type, or any value other than "1", "2" or "3", ignores the report.
        type?.let {
            when (it) {
                "1" -> {
                    presenter.apply {
                        selectOneList.find { image -> image.path == keyCode }?.apply {
                            flag = progress
                        }
                        updateData(progress == 100, it)
                    }
                }
                "2" -> {
                    presenter.apply {
                        // Unlike list one's exact path match, this matches paths containing
                        // keyCode; with no match only updateData runs.
                        selectTwoList.find { image -> image.path.contains(keyCode) }?.apply {
                            flag = progress
                        }
                        updateData(progress == 100, it)
                    }
                }
                "3" -> {
                    presenter.apply {
                        selectThreeList.find { image -> image.path.contains(keyCode) }?.apply {
                            flag = progress
                        }
                        updateData(progress == 100, it)
                    }
                }
            }
        }
    }
}
