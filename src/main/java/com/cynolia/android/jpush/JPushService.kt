package com.cynolia.android.jpush

import cn.jpush.android.service.JCommonService

/**
 * 继承极光 JCommonService 的推送服务
 */

class JPushService: JCommonService()
