package com.cynolia.android.config

/**
 * The app's environment and the addresses of its backends and web pages.
 *
 * ENV comes from the manifest meta-data ENV_SERVICE through BaseApp.initEnv. Every backend is reached at the
 * address of the system property "cynolia.backend" (default http://127.0.0.1:8080/, this machine): the
 * backend stand-in of stubs/server listens there, and tests point it at their own local server.
 */
object VDConfig {
    private val SERVER: String = System.getProperty("cynolia.backend", "http://127.0.0.1:8080/").let {
        if (it.endsWith("/")) it else "$it/"
    }

    var ENV: String? = null

    /** The current network type, the name of a NetworkUtils.NetworkType. */
    var NETWORK: String = ""

    /** The customer-service telephone; /app/getTel replaces it at start. */
    var SERVICE_NUMBER: String = "400-000-0000"

    fun initENV(env: String) {
        ENV = env
    }

    val BASE_URL_PRE = SERVER
    val BASE_URL_PRD = SERVER
    val IM_URL_PRE = SERVER
    val IM_URL_PRD = SERVER
    val MONITOR_BASE_URL_PRE = SERVER
    val MONITOR_BASE_URL_PRD = SERVER
    val APP_EVENT_URL_PRE = SERVER
    val APP_EVENT_URL_PRD = SERVER

    /** The web pages, served beside the API. */
    val WEB_BASE_URL = SERVER + "h5/"
    val SMS_VERIFY_URL = WEB_BASE_URL + "smsVerify.html"
    val VD_SERVICE_PROTOCOL_URL = WEB_BASE_URL + "protocol/service.html"
    val VD_PRIVACY_PROTOCOL_URL = WEB_BASE_URL + "protocol/privacy.html"
    val VD_SERVICE_PROTOCOL_URL_NO_HEADER = "$VD_SERVICE_PROTOCOL_URL?header=0"
    val VD_PRIVACY_PROTOCOL_URL_NO_HEADER = "$VD_PRIVACY_PROTOCOL_URL?header=0"
    val VD_LAW_STATEMENT_URL = WEB_BASE_URL + "protocol/law.html"
    val VD_NO_REASON_RETURN_URL = WEB_BASE_URL + "protocol/noReasonReturn.html"
    val VD_INTRO_SEV_URL = WEB_BASE_URL + "intro.html"
    val VD_CEO_EMAIL = WEB_BASE_URL + "ceoEmail.html"
    val ABOUT_US_URL = WEB_BASE_URL + "aboutUs.html"
    val TZ_VIP_URL = WEB_BASE_URL + "vip.html"
    val CC_TALK_URL = WEB_BASE_URL + "ccTalk.html"
    val AFTER_SALE_SERVICE_URL = WEB_BASE_URL + "afterSaleService.html"
    val MY_POINT_URL = WEB_BASE_URL + "point/mine.html"
    val MY_POINT_MAIL_URL = WEB_BASE_URL + "point/mall.html"
    val POINT_EXCHANGE_RECORD_LIST = WEB_BASE_URL + "point/order/"
    val SALE_STRATEGY_URL = WEB_BASE_URL + "saleStrategy.html?skuNo=#skuNo#"
    val JX_BANNER = WEB_BASE_URL + "chosen/join"
    val GOOSE_SHOP_URL = WEB_BASE_URL + "college/shop.html"

    /** Ids and secrets of the outside SDKs: placeholders, as in the rest of the code. */
    const val GOOSE_APP_ID = "YOUR_GOOSE_APP_ID"
    const val GOOSE_CLIENT_ID = "YOUR_GOOSE_CLIENT_ID"
    const val ALI_CLOUD_AUTH_SECRET = "YOUR_ALI_CLOUD_AUTH_SECRET"
    const val ALI_CLOUD_AUTH_SECRET_PRE = "YOUR_ALI_CLOUD_AUTH_SECRET_PRE"
}
