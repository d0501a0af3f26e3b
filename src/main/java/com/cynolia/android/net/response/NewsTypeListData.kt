/*
 * Holds the nullable list of NewsTypeItem categories; the property is spelled categorys.
 */
package com.cynolia.android.net.response

data class NewsTypeListData(var categorys: ArrayList<NewsTypeItem>?
)
