/*
 * Holds the sign-in reward payload, and turns its reward nodes into progress bar values and
 * display resources from the number of days already signed. reassembleProgressMax writes results
 * back into each Point in pointNode.
 */
package com.cynolia.android.net.response

import com.cynolia.android.R

data class SignInAwardData constructor(var pointRule:String?,
                                       var point:Int?,
                                       var monthDay:Int,
                                       var sumPoint:String?,
                                       var dayPoint:String? = "0",
                                       var rewardPoint:String,
                                       var pointNode:ArrayList<Point>,
                                       var bannerList:ArrayList<HomeMiddleBanner>?,
                                       var signDays:Int = 0
                                       //已签天数
){
    /**
     * Needs signDays, monthDay and pointNode, sorted by day, to be set first. Each node gets a
     * left and a right half-segment. The first node's left side spans from day 0 up to its own
     * day.
     */
    fun reassembleProgressMax(){
        var index = 0
        pointNode.forEach {
            if (index > 0){
                // The gap between two nodes is split in half. With nodes at days 3 and 7, the
                // second node's left maximum is 2.
                it.leftProgressMax = (pointNode[index].day - pointNode[index - 1].day) / 2f
                // The left half fills only once signDays passes the midpoint. With nodes 3 and 7
                // and signDays 5, the test 5 > 7-2 is false, so it stays 0.
                it.leftProgress = if(signDays > pointNode[index].day - it.leftProgressMax!!) signDays - it.leftProgressMax!! - pointNode[index - 1].day else 0f
            }else if (index == 0){
                it.leftProgressMax = it.day.toFloat()
                it.leftProgress = signDays.toFloat()
            }
            if (index < (pointNode.size -1) ){
                it.rightProgressMax = (pointNode[index + 1].day - pointNode[index].day) / 2f
            }else{
                // The last node's right segment runs to the end of the month.
                it.rightProgressMax = (monthDay - it.day).toFloat()
            }
            it.rightProgress = if (signDays > it.day) (signDays - it.day).toFloat() else 0f
            // Nodes that signDays has reached show as claimed. The rest show their point reward.
            if (signDays >= it.day){
                it.selectRes = R.drawable.icon_point_select
                it.bgRes = R.drawable.bg_point_selectd
                it.textContent = "已领取"
                it.textContentColor = R.color.color_e64545
            }else{
                it.bgRes = R.drawable.bg_point
                it.selectRes = R.drawable.icon_point_un_select
                it.textContent = "+${it.point}"
                it.textContentColor = R.color.color_000
            }
            index++
        }
    }
}
