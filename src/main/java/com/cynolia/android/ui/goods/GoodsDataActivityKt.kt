/*
 * Intent extra keys for the goods screens: file path, title and the flag that picks PDF or image
 * display.
 */
@file:JvmName("GoodsDataActivityKt")

package com.cynolia.android.ui.goods

const val DOWNLOADED_FILE_PATH = "downloaded_file_path"
const val DOWNLOAD_CONTENT_TITLE = "download_content_title"
const val IS_PDF = "is_pdf"
