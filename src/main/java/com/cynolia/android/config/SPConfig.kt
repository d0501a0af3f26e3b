/*
 * Key names for values kept in shared preferences: agreement flags, device and user identity, ad
 * display counters, feature switches and one-time guide flags. Keys starting with "flutter." must
 * be read with that prefix as part of the key string. UpdateErrorReceiver writes a yyyy-MM-dd date
 * under the update-ignore key. Renaming a value orphans whatever was saved under the old key.
 */
package com.cynolia.android.config

object SPConfig {

    //是否接受过用户协议
    const val IF_AGREE_PROTOCOL = "IF_AGREE_PROTOCOL"

    //记录用户配置的rsa的key
    const val RSA_KEY = "rsa_key"

    //记录用户配置的md5的key
    const val MD5_KEY = "md5_key"

    //设备token
    const val DEVICE_TOKEN = "device_token"

    //设备Id
    const val DEVICE_ID = "device_id"

    //OLDUSERTOKEN
    const val USER_TOKEN = "flutter.token"

    /**
     * The "flutter." prefix is part of the stored key, like the neighbouring entries.
     */
    const val IS_TODAY = "flutter.isToday"

    //本次安装当日的Cookie,用来，每天在用户打开APP的时候，记录第一次进入时间
    const val DEVICE_COOKIE = "flutter.cookieId"

    //设备code
    const val ANDROID_ID = "flutter.androidId"

    //登陆page里面填写的手机号
    const val LOGIN_PHONE = "flutter.loginPhone"

    const val NON_LOGIN_VISITOR_ID = "visitor_id"

    /**
     * The logged-in IM user and VISITOR_IM_USER are kept under separate keys.
     */
    const val LOGIN_ACCOUNT_IM_USER = "account_imUser"

    const val LOGIN_COMPANY = "flutter.loginCompany"

    const val REQUEST_COOKIE = "request_cookie"

    const val ACCOUNT_ID = "account_id"

    const val VISITOR_IM_USER = "visitor_imUser"

    const val HAS_OPEN_ONCE = "has_open_once"

    const val HAS_SAVE_CITY_LOCATION = "has_save_city_location"

    //上次忽略更新提示的日期
    const val UPDATE_IGNORE_DATE = "update_ignore_date"

    const val NOTIFICATION_IGNORE_TIME = "notification_ignore_time"

    const val HOME_AD_SHOW_TIME = "home_ad_show_time"

    const val HOME_AD_DAILY_FREQUENCY = "home_ad_daily_frequency"

    /**
     * This key and SPLASH_AD_DAILY_DATE hold the day that their matching daily frequency counts
     * belong to.
     */
    const val HOME_AD_DAILY_DATE = "home_ad_daily_date"

    const val HOME_AD_ID = "home_ad_id"

    const val SPLASH_AD_SHOW_TIME = "splash_ad_show_time"

    const val SPLASH_AD_DAILY_FREQUENCY = "splash_ad_daily_frequency"

    const val SPLASH_AD_DAILY_DATE = "splash_ad_daily_date"

    const val SPLASH_AD_ID = "splash_ad_id"

    //业务开关清单
    const val SP_CART_SWITCH = "cartSwitch"

    /**
     * This value equals SP_LOGISTICS_SWITCH's, so both names read and write one stored entry.
     */
    const val SP_ORDER_SWITCH = "sp_logistics_switch"

    const val SP_TENDER_SWITCH = "tender_switch"

    const val SP_GOODS_DETAIL_SWITCH = "goodsDetailSwitch"

    const val SP_ONE_KEY_LOGIN_SWITCH = "oneKeyLogin"

    const val SP_ORDER_RULES = "sp_order_rules"

    //物流查询开关
    const val SP_LOGISTICS_SWITCH = "sp_logistics_switch"

    //是否展示开票界面
    const val SP_SHOW_INVOICE_SWITCH = "sp_sign_invoice_switch"

    //出库遮罩显示标记
    const val SP_SHOW_OUTBOUND_SHADOW = "sp_dismiss_outbound_shadow"

    //是否展示查看合同界面
    const val SP_LOOK_CONTRACT_SWITCH = "sp_look_contract_switch"

    //是否展示签署合同界面
    const val SP_SIGN_CONTRACT_SWITCH = "sp_sign_contract_switch"

    //标讯rebuild版本弹窗
    const val TENDER_POP_TIP = "tender_pop_tip"

    const val TENDER_SEND_MAIL = "tender_send_mail"

    //更据品牌判断进入自营还是非自营品牌,非自营品牌显示专属客服图标
    const val TOKEN_BRAND = "token_brand"

    //游客供应商询价标识
    const val VISITOR_ENQUIRY_FLAG = "visitor_enquiry_flag"

    /**
     * The value is upper case, unlike most keys here.
     */
    const val CLOSE_ORDER_GUIDE = "CLOSE_ORDER_GUIDE"

    //是否是第一次进入服务中心code
    const val IS_FIRST_INTO_SERVICE_CENTER_CODE = "is_first_into_partner_code"
}
