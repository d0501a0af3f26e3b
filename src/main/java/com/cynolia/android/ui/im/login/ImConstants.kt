package com.cynolia.android.ui.im.login

/**
 * c端im 各类常量代码
 */
object ImConstants {
    //im跳转登录请求号
    const val IM_GO_LOGIN_REQUEST_CODE = 0x000001

    // im 登录平台
    const val IM_PORT_APP = 1

    // 系统通知
    const val system_tips = "SYSTEM"

    // 技术ubt key
    const val im_serve_offlinecontent = "im_serve_offlinecontent"

    // 统计ubt key
    const val im_serve_offlinecontent_contain_phone = "im_serve_offlinecontent_contain_phone"

    // im 接口平台
    const val IM_PLATFORM_BD = 1

    // im登录标签
    const val USER_SIGN_PORT_APP = 3

    // im登录专题
    const val TOPIC_PORT_APP = 3

    // im 登录关键词
    const val KEYWORDS_PORT_APP = 3

    // m站长连接客服 表示用户是在APP还是在M端过来的。 1是M 2是APP
    const val USER_FROM_CUSTOMER = 2

    // 用户im状态
    const val im_serve_status = "im_serve_status"

    // 已登录
    const val LOGIN_FLAG_Y = 1

    // 未登录
    const val LOGIN_FLAG_N = 0
}
