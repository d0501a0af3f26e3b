/*
 * Base fragment that caches its inflated view so it can be reused across view recreations. It runs
 * initId, initListener and then doLogic after each view creation, and filters out rapid repeat
 * clicks before passing them to clickEvent. It returns no page-tracking data by default.
 */
package com.cynolia.android.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solledex.util.ClickUtil
import com.solledex.util.SP

/**
 * Subclasses must be set as click listeners for onClick's repeat-click filter to apply.
 */
abstract class BaseFragment: BaseStatisticsFragment(),View.OnClickListener{

    /**
     * 层级视图容器
     */
    private var rootView: View? = null

    /**
     * 上下文对象
     */
    var baseContext: Context? = null


    /*
     * 当rootView不为空时，是否重新创建了rootView
     * true表示重新创建了，false表示未重新创建
     */
    protected var newCreateFlag = false

    /**
     * 返回一个视图
     */
    protected abstract fun getRootView(inflater: LayoutInflater, container: ViewGroup?,
                                       savedInstanceState: Bundle?): View?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Refreshed on every view creation, so it is the currently attached activity or null.
        baseContext = activity
        if (rootView == null) {
            rootView = getRootView(inflater, container, savedInstanceState)
            // Subclasses can check newCreateFlag to skip rebuilding state when the cached view is
            // reused.
            newCreateFlag = true
        } else {
            newCreateFlag = false
        }
        if (null != rootView) {
            // A view cannot be added to a new parent while it still has one, so the cached view is
            // detached from its old container first.
            val parent = rootView!!.parent
            (parent as? ViewGroup)?.removeView(rootView)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the cached rootView, which is the same view given as the view parameter.
        initId(rootView)
        initListener()
        // Runs on every view creation, including reuse of the cached view.
        doLogic()
    }

    /**
     * 初始化控件
     */
    protected open fun initId(rootView: View?) {}

    /**
     * 初始化onclick事件监听器等
     */
    protected abstract fun initListener()

    /**
     * 主要业务逻辑--一般用于接口请求数据或赋值
     */
    protected abstract fun doLogic()

    protected open fun clickEvent(view: View?) {}
    override fun onClick(view: View) {
        // Repeat clicks inside ClickUtil's window are dropped before reaching clickEvent.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        clickEvent(view)
    }


    /**
     * Counts the user as logged in when the stored flutter.token is non-empty.
     */
    open fun hasLogin() : Boolean {
        if(SP.getString("flutter.token").isEmpty()){
            return false
        }
        return true
    }

    override fun onTrackData(): HashMap<String, String>? {
        return null
    }

}
