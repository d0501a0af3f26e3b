/*
 * Supplies region data to the address picker: each call requests the regions under the given id
 * asynchronously and posts the result to the picker's Handler.
 */
package com.cynolia.android.ui.main

import android.os.Handler
import android.os.Message

import com.solledex.widget.addressselect.DataLoadPresenter
import com.cynolia.android.net.request.RegionRequest
import com.cynolia.android.net.response.RegionListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback

/**
 * 数据加载操作
 */
class ClickEventAddressLoader : DataLoadPresenter {
    override fun onAddressDataLoad(id: String?, type: Int, handler: Handler) {
        RegionRequest().requestAsync(
            RegionRequest.Param(id),
            object : BaseCallback<RegionListResponse>() {
                override fun onSuccess(response: RegionListResponse?, userCore: UserCore?) {
                    // The message's what is the caller's type, so the handler knows which level
                    // arrived; obj may be null.
                    handler.sendMessage(
                        Message.obtain(
                            handler,
                            type,
                            response?.data
                        )
                    )
                }
            })
    }
}
