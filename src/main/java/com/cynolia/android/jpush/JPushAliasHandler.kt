/*
 * Binds and unbinds the JPush alias for the phone number stored in flutter.loginPhone. Each call
 * uses a random sequence number, and results arrive at JPushReceiver.onAliasOperatorResult, which
 * only logs them.
 */
package com.cynolia.android.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.solledex.util.SP
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import kotlin.random.Random

object JPushAliasHandler {

    fun setAlias(ctx: Context) {
        val alias = SP.getString("flutter.loginPhone")
        JPushInterface.setAlias(Utils.getApp(), Random.nextInt(),alias)
        LogUtils.i("JPush-Add-Alias-->", alias)
    }

    fun removeAlias(ctx: Context) {
        JPushInterface.deleteAlias(Utils.getApp(), Random.nextInt())
        LogUtils.i("JPush-Del-Alias-->")
    }
}
