package com.cynolia.android.tencent.qcloud.tim.demo.signature

/**
 * The IM app of the chat. The users' signatures come from the app's backend (ImUserSignRequest), so no secret key is
 * kept in the app and none is made here.
 */
object GenerateTestUserSig {

    /** The SDKAppID of the IM console: not part of the project, 0 until it is filled in. */
    const val SDKAPPID = 0
}
