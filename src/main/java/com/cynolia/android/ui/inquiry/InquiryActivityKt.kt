package com.cynolia.android.ui.inquiry

//来源页面
const val INQUIRY_PAGE_FROM = "inquiry_page_from"
