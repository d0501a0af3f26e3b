package com.cynolia.android.eventbus

import com.cynolia.android.net.response.TraderDataList

/**
 * * 发送客户/采购账号到首页使用
 * * @param trader TraderDataList?
 */
data class CustomersSwitchEvent(var trader: TraderDataList?)
