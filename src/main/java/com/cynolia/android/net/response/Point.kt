/*
 * Pairs a day with a point string plus mutable display settings.
 */
package com.cynolia.android.net.response

import com.cynolia.android.R

data class Point(var day:Int, var point:String, ){
    /**
     * Body properties stay out of equals, hashCode and copy.
     */
    var leftProgress=0f
    var leftProgressMax=0f
    var rightProgress=0f
    var rightProgressMax=0f
    var textContent=""
    var textContentColor=R.color.color_000
    var bgRes=R.drawable.bg_point_selectd
    var selectRes=R.drawable.icon_point_select
}
