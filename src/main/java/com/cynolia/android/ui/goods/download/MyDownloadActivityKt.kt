/*
 * Holds the maximum number of download entries MyDownloadActivity keeps.
 */
package com.cynolia.android.ui.goods.download

const val DOWNLOAD_MAX_NUM = 50
