/*
 * Shows the chat visitor dialog through a given FragmentManager. Also holds private helpers that
 * test whether a millisecond timestamp falls within the current local calendar day.
 */
package com.cynolia.android.util

import androidx.fragment.app.FragmentManager
import com.cynolia.android.tencent.qcloud.tim.demo.dialog.VisitorDialog
import java.util.Calendar

object DialogManager {

    /**
     * skuNo and skuSource may be null and go straight to VisitorDialog; the dialog is added under
     * the tag "VisitorDialog".
     */
    fun showChatVisitorDialog(skuNo:String?,skuSource:Int?,fragmentManager: FragmentManager){
        val visitorDialog=VisitorDialog(skuNo,skuSource)
        visitorDialog.show(fragmentManager,"VisitorDialog")
    }

    private fun isTodayTime(time : Long) : Boolean{
        //今天的时间戳00:00:00-23:59:59之间

        //今天的时间戳
        val todayCalendar = Calendar.getInstance()

        //今天的开始时间戳 00:00:00
        val todayStart = getTargetDateTime(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH) + 1, todayCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        //今天的结束时间戳 23:59:59
        val todayEnd = getTargetDateTime(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH) + 1, todayCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59)
        return todayStart <= time && time <= todayEnd
    }



    /**
     * MILLISECOND is not set, so it keeps the value taken from getInstance(); the 23:59:59 end
     * therefore carries the current millisecond, not 999.
     */
    private  fun getTargetDateTime(year : Int ,month : Int,day : Int,hourOfDay:Int,minute:Int,second:Int):Long{
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month-1
        calendar[Calendar.DAY_OF_MONTH] = day
        calendar[Calendar.HOUR_OF_DAY] = hourOfDay
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.SECOND] = second
        return calendar.timeInMillis
    }

}
