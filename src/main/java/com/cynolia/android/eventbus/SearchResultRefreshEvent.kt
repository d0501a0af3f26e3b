package com.cynolia.android.eventbus

/**
 *
 * @description 搜索结果刷新
 *
 */
class SearchResultRefreshEvent
