/*
 * Key names for Intent extras, shared by the screens that put and read them. A sender and a
 * receiver stay in step only while both use the same constant, so changing a value silently
 * empties the extra on the reading side. Most values are snake_case, but a few are camelCase,
 * prefixed or unlike their constant name. Keys are grouped by feature: search, orders, tenders, IM
 * entry, web pages, addresses and the college pages.
 */
package com.cynolia.android.config

object IntentConfig {

    const val SEARCH_KEY_ID = "search_key_id"
    const val SEARCH_CATEGORY_ID = "search_category_id"
    const val TAB_INDEX = "tab_index"
    const val IS_FROM_CATEGORY = "is_from_category"
    const val SEARCH_BRAND_ID = "search_brand_id"
    const val SEARCH_DEPT_ID = "search_dept_id"
    const val SEARCH_COUPON_ID = "search_coupon_id"
    const val SEARCH_SERVICE_ID = "search_service_id"
    /**
     * The value ends in "_two", so this key never collides with SEARCH_KEY_ID.
     */
    const val SEARCH_KEY_ID2 = "search_key_id_two"
    const val PAGE_TYPE = "page_type"
    const val PROVINCE_NAME = "province_name"
    const val PROVINCE_ID = "province_id"
    const val FROM_PAGE = "from_page"
    const val ORDER_TICKET_URL = "order_ticket_url"
    const val ORDER_TICKET_CODE = "order_ticket"
    /**
     * UpdateErrorReceiver reads this as an Int extra, where 1 means no retry dialog.
     */
    const val FLAG = "flag"
    const val CONTINUE_SEEK = "continue_seek"

    const val BUY_NOW_SKU_NO = "buy_now_sku_no"
    const val BUY_NOW_GOODS_COUNT = "buy_now_goods_count"

    const val SH_ORDER_NO = "sh_order_no"
    /**
     * The value carries an "intent_" prefix that the constant name lacks.
     */
    const val PHONE = "intent_phone"
    /**
     * The value is camelCase, unlike most keys here.
     */
    const val IS_PHONE_LOGIN = "isPhoneLogin"

    const val ORDER_POINT_ID = "order_point_id"
    const val ORDER_TYPE = "order_type"

    const val ORDER_NO = "order_no"
    const val HOME_CURRENT_PAGE = "home_current_page"

    const val ATTENTION_SELECT_TYPE = "attention_select_type"
    const val ATTENTION_SELECT_KEYWORDS = "attention_select_keywords"

    const val TENDER_TYPE = "tender_type"
    const val TENDER_ID = "tender_id"
    const val MESSAGE_ID = "message_id"
    /**
     * This String key is unrelated to the Int MESSAGE_TYPE in the notification package; an import
     * names which one a file gets.
     */
    const val MESSAGE_TYPE = "message_type"
    const val ACTIVITY_ID = "activity_id"

    const val TENDER_DATE_TYPE = "tender_date_type"
    const val TENDER_SEARCH_IS_INPUT = "tender_search_is_input"
    const val TENDER_KEYWORDS = "tender_keywords"

    /**
     * UpdateErrorReceiver reads this URL and forwards it to DownloadService under the same key.
     */
    const val APK_DOWNLOAD_URL = "apk_download_url"

    const val IM_ENTRANCE = "im_entrance"
    const val IM_ENTRANCE_NAME = "im_entrance_name"
    const val IM_ENTRANCE_TRACK_DATA = "im_entrance_track_data"

    /**
     * These two values are camelCase and differ from their constant names.
     */
    const val IM_ENTRANCE_SKUSOURCE = "skuSource"
    const val IM_ENTRANCE_SKUINFORMATION = "skuInformation"

    const val WEB_VIEW_URL = "web_view_url"
    const val WEB_PAGE_SHARE_TYPE = "web_page_share_type"
    const val WEB_PAGE_IS_CLEAR_COOKIE = "web_page_is_clear_cookie"
    const val WEB_PAGE_DIRECT_GO = "web_page_direct_go"
    const val WEB_PAGE_SHOW_LOADING = "web_page_show_loading"

    const val VER_CODE_PAGE_TYPE = "verify_page_type"

    const val WEB_TITLE_NAME = "web_title_name"
    const val ORDER_FROM_TYPE = "order_from_type"

    /**
     * These three are plain vals, not const, so Java callers reach them through getters on
     * INSTANCE rather than as static fields.
     */
    val NEWS_TYPE = "news_type"
    val NEWS_DETAIL_ID = "news_detail_id"
    val NEWS_DETAIL_TITLE = "news_detail_title"

    const val GOODS_ID = "goods_id"

    const val SEARCH_TYPE = "search_type"
    const val SEARCH_KEYWORDS = "search_keywords"
    const val SEARCH_FROM_INPUT = "search_from_input"
    const val SEARCH_KEYWORDS_IS_HINT = "search_keywords_is_hint"

    const val ATTENTION_FROM_EDIT = "attention_from_edit"

    const val SEARCH_RELATIVE_WORD = "search_relative_word"

    const val SEARCH_SPU_ID = "search_spu_id"

    const val ORDER_DETAIL_INFO = "order_detail_info"

    const val ADDRESS_FLAG = "address_flag"
    const val ADDRESS_ID = "address_id"
    const val ADDRESS_RECEIPT = "address_receipt"
    const val ADDRESS_ECHO = "address_echo"

    const val AFTER_SALE_EDIT_ADDRESS = "after_sale_edit_address"

    const val PLAY_AUDIO_SILENCE = "play_audio_silence"

    const val SHOW_EXTRA_TITLE_ICON = "show_extra_title_icon"

    const val ADDRESS_ADD_TYPE = "address_add_type"

    const val BANNER_PREVIEW_LIST = "banner_preview_list"

    const val COUNTDOWN_MILL = "count_down_mill"

    const val PAGE_FROM = "page_from"

    const val ORDER_PAGE_SRC = "order_page_src"

    /**
     * Its value is the string "2", not a name like the others.
     */
    const val PORTTYPE = "2"

    const val COLLEGE_TYPE = "college_type"

    const val COLLEGE_DETAIL_LINK = "college_detail_link"

    const val COLLEGE_DETAIL_ID = "college_detail_id"

    const val COLLEGE_DETAIL_TITLE = "college_detail_title"

    const val COLLEGE_BANNER = "college_banner"

    const val ORDER_LIST_GOODS = "order_list_goods"

    const val COLLEGE_TOKEN_KEY = "college_token_key"

    const val COLLEGE_TOKEN_VALUE = "college_token_value"

    const val PLAY_STATE = "play_state"

    const val SEARCH_ATTR_ID = "search_attr_id"

    const val SEARCH_ATTR_NAME_ID = "search_attr_name_id"

    const val LOGOUT_REASON = "logout_reason"

    /**
     * The value "data_key" is shorter than the constant name.
     */
    const val GOOD_DATA_KEY = "data_key"
}
