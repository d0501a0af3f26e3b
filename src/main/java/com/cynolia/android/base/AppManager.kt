/*
 * Keeps an in-memory stack of live activities so callers can find the top one, finish activities
 * by instance or class, unwind to a target class, or close everything. addActivity pushes each new
 * activity. For five fixed class names it also keeps a per-name counter. Once a counter passes
 * MAX_INSTANCE, limitSurvivorActivity finishes the oldest instances of that class, and also any
 * CartActivity sitting directly above a removed GoodsDetailActivity. All state lives in this
 * singleton object and is changed only through its methods.
 */
package com.cynolia.android.base

import android.app.Activity
import android.content.Context

import com.blankj.utilcode.util.LogUtils

import java.util.Stack

object AppManager {
    /**
     * 为解决复杂交织或循环 加入计数 用于拦截
     */
    private var Count_Search_Result = 0 // 搜索结果-新版

    /**
     * Each counter goes up by one on every push of its class name in addActivity and down by one
     * after each trim; no other method in this object changes it.
     */
    private var Count_Good_Detail = 0 // 商品详情
    private var Count_News_Detail = 0 // 新闻详情

    private var Count_Web_View = 0 // 自带浏览器

    private var Count_Tender_Filter = 0 // 招标列表

    /**
     * 限制最大，一个栈中同一个Activity存活数量
     */
    private const val MAX_INSTANCE = 2

    private const val MAX_INSTANCE_LOOP_PAGE = 5

    /**
     * Activity栈   存储当前存在的所有Activity
     */
    private val activityStack = Stack<Activity>()


    // 做限制的Activity列表
    /**
     * 名称
     */
    private const val NEW_SEARCH_RESULT_NAME = "com.cynolia.android.ui.searchnew.NewSearchResultActivity"

    /**
     * These names are compared with canonicalName, so they must be fully package-qualified; a
     * subclass has a different name and is not counted.
     */
    private const val GOOD_DETAIL_NAME = "com.cynolia.android.ui.goods.GoodsDetailActivity"

    private const val NEWS_DETAIL_NAME = "com.cynolia.android.ui.news.NewsDetailActivity"

    private const val WEB_VIEW_NAME = "com.cynolia.android.ui.webview.X5WebViewActivity"

    private const val TENDER_FILTER_NAME = "com.cynolia.android.ui.tender.TenderListActivity"

    /**
     * The cart name has no counter; it is only checked in limitSurvivorActivity, as the activity
     * directly above a trimmed goods-detail entry.
     */
    private const val CART_ACTIVITY_NAME = "com.cynolia.android.ui.cart.CartActivity"


    /**
     * The activity is pushed before the limit check, so the trim sees the new instance among the
     * survivors. For example, a third GoodsDetailActivity push makes Count_Good_Detail 3, which is
     * above 2, so the oldest of the three is finished and the counter returns to 2.
     */
    fun addActivity(activity: Activity) {
        activityStack.push(activity)
        LogUtils.i("APP-Stack--> add activity: ${activity.javaClass.canonicalName}")

        //开始检查
        if (NEW_SEARCH_RESULT_NAME == activity.javaClass.canonicalName) {
            Count_Search_Result += 1
            if (Count_Search_Result > MAX_INSTANCE) {
                limitSurvivorActivity(activity.javaClass, MAX_INSTANCE)
                Count_Search_Result -= 1
            }
        }
        if (GOOD_DETAIL_NAME == activity.javaClass.canonicalName) {
            Count_Good_Detail += 1
            if (Count_Good_Detail > MAX_INSTANCE) {
                limitSurvivorActivity(activity.javaClass, MAX_INSTANCE)
                Count_Good_Detail -= 1
            }
        }
        if (WEB_VIEW_NAME == activity.javaClass.canonicalName) {
            Count_Web_View += 1
            if (Count_Web_View > MAX_INSTANCE) {
                limitSurvivorActivity(activity.javaClass, MAX_INSTANCE)
                Count_Web_View -= 1
            }
        }
        if (NEWS_DETAIL_NAME == activity.javaClass.canonicalName) {
            Count_News_Detail += 1
            if (Count_News_Detail > MAX_INSTANCE) {
                limitSurvivorActivity(activity.javaClass, MAX_INSTANCE)
                Count_News_Detail -= 1
            }
        }
        if (TENDER_FILTER_NAME == activity.javaClass.canonicalName) {
            Count_Tender_Filter += 1
            if (Count_Tender_Filter > MAX_INSTANCE) {
                limitSurvivorActivity(activity.javaClass, MAX_INSTANCE)
                Count_Tender_Filter -= 1
            }
        }
    }




    /**
     * limit survivor
     */
    private fun limitSurvivorActivity(cls: Class<*>, maxSurvivor: Int) {
        LogUtils.i("APP-Stack--> kill activity: $cls, limit max: $maxSurvivor")
        // Indices are collected from bottom to top, so indexList is ordered oldest first and
        // take(needDelete) selects the oldest instances.
        val indexList: java.util.ArrayList<Int> = java.util.ArrayList()
        for (i in activityStack.indices) {
            // Matching uses exact Class equality, unlike addActivity, which compares canonical
            // names.
            if (activityStack[i].javaClass == cls) {
                indexList.add(i)
            }
        }
        if (indexList.size > maxSurvivor) {
            val needDelete = indexList.size - maxSurvivor
            // Targets and their upper neighbours are resolved before anything is finished, because
            // finishActivity removes entries and shifts later indices. Example: stack [A, G1,
            // Cart, G2, G3] gives G indices [1, 3, 4] and needDelete 1, so G1 and the Cart above
            // it are both finished.
            val targets = indexList.take(needDelete).map { activityStack[it] to activityStack.getOrNull(it + 1) }
            for ((target, next) in targets) {
                finishActivity(target)
                if (GOOD_DETAIL_NAME == target.javaClass.canonicalName && next != null) {
                    if (CART_ACTIVITY_NAME == next.javaClass.canonicalName) {
                        finishActivity(next)
                    }
                }
            }
        }
    }

    /**
     * 获取当前Activity（栈顶Activity）
     */
    fun currentActivity(): Activity {
        // Stack.lastElement throws NoSuchElementException when the stack is empty.
        return activityStack.lastElement()
    }

    /**
     * 结束当前Activity（栈顶Activity）
     */
    fun finishCurrentActivity() {
        // pop throws EmptyStackException on an empty stack; the entry is removed before finish is
        // called.
        val activity = activityStack.pop()
        activity.finish()
    }

    /**
     * 结束指定的Activity
     */
    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            // The entry is removed from the stack first, and finish is skipped if the activity is
            // already finishing, so repeated calls do not finish it twice.
            activityStack.remove(activity)
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    fun finishActivity(cls: Class<*>) {
        // The loop keeps the last match, so the topmost instance of cls is finished; if none is
        // found, null is passed and nothing happens.
        var currentActivity: Activity? = null
        for (activity in activityStack) {
            if (activity.javaClass == cls) {
                currentActivity = activity
            }
        }
        finishActivity(currentActivity)
    }

    /**
     * 回退到指定Activity
     * 当找不到指定activity时，回退到mainActivity
     *
     * @param activity  目标Activity的class类
     */
    fun findToActivity(activity: Class<*>?) {
        // A null target returns at once; with an empty stack, the first currentActivity call
        // throws.
        if (activity == null) {
            return
        }
        // Entries are popped and finished. This stops at the target class, at a class
        // whose name contains "HomeActivity", or when the stack is empty.
        var cla = currentActivity().javaClass
        while (cla != activity) {
            //找不到，直接回退到mainActivity并return
            if (cla.canonicalName?.contains("HomeActivity") != true) {
                activityStack.pop().finish()
                if (activityStack.isEmpty()) {
                    return
                }
                cla = currentActivity().javaClass
            } else
                return

        }
    }

    /**
     * 判断activity是否存在activity栈里
     *
     * @param activity 目标Activity的class类
     */
    fun isActivityExist(activity: Class<*>?): Boolean {
        // Matching is by canonical name rather than Class identity.
        if (activity != null) {
            for (stackActivity in activityStack) {
                if (stackActivity.javaClass.canonicalName == activity.canonicalName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 结束所有Activity
     */
    fun finishAllActivity() {
        for (activity in activityStack) {
            if (null != activity) {
                activity.finish()
            }
        }
        // finish does not remove entries during the loop, so the stack is cleared afterwards in
        // one step.
        activityStack.clear()
    }

    /**
     * 退出应用程序 kill app
     */
    fun AppExit(context: Context?) {
        // The context argument is not used; any exception thrown on the way is printed, and
        // execution then continues.
        try {
            finishAllActivity()
            System.exit(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
