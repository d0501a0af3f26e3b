/*
 * Network callback whose success handler ignores both the response and the current user, for
 * requests whose result the screen does not use.
 */
package com.cynolia.android.ui.goods

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback

class GoodsDetailActivityClickCallback : BaseCallback<BaseResponse>() {
    override fun onSuccess(data: BaseResponse?, currentUser: UserCore?) {
    }

}
