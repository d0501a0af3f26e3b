package com.cynolia.android.tencent.qcloud.tim.demo.helper

import com.cynolia.android.config.VDConfig
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs

/**
 * The configuration TUIKit starts the IM SDK with.
 */
class ConfigHelper {

    /** The IM SDK logs as the app does: not in the "atl" environment, where the app's own log is off too. */
    val configs: TUIKitConfigs
        get() {
            val sdkConfig = V2TIMSDKConfig()
            sdkConfig.logLevel = if (VDConfig.ENV == "atl") V2TIMSDKConfig.V2TIM_LOG_NONE else V2TIMSDKConfig.V2TIM_LOG_INFO
            return TUIKitConfigs.getConfigs().setSdkConfig(sdkConfig)
        }
}
