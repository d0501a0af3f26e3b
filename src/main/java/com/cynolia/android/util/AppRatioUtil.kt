/*
 * Converts a proportional size into pixels as rate times app screen height times 9/16, truncated
 * to Int; width cancels out.
 */
package com.cynolia.android.util

import com.blankj.utilcode.util.ScreenUtils

object AppRatioUtil {

    /**
     * @param rate 按照设计稿高度比上宽度 的高度比例，计算出适应不同机型的尺寸大小
     */
     fun screenRatio(rate:Float):Int{
      return  ((ScreenUtils.getAppScreenHeight()*1.0f/ScreenUtils.getAppScreenWidth()/1.7777778f)*rate*ScreenUtils.getAppScreenWidth()).toInt()
    }

}
