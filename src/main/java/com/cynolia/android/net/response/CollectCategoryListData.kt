/*
 * Wraps a non-null ArrayList of CollectCategoryData entries under categoryList.
 */
package com.cynolia.android.net.response

import java.util.ArrayList

data class CollectCategoryListData(
        var categoryList: ArrayList<CollectCategoryData>
)
