package com.cynolia.android.ui.dialog.menu

import android.app.Activity
import android.content.Intent
import com.cynolia.android.R
import com.cynolia.android.ui.main.HomeActivity

/**
 * 卫星菜单类型
 */
enum class MenuItem(){

    /**
     * Each constant supplies its own icon string, name string and click action. HOME opens
     * HomeActivity on page index 0.
     */
    HOME{
        override fun getResIcon(): Int {
            return R.string.icon_home
        }

        override fun getName(): Int {
            return R.string.home_text
        }

        override fun setOnClickListener(context: Activity) {
            val intent: Intent = Intent(context, HomeActivity::class.java)
            intent.putExtra("home_current_page", 0)
            context.startActivity(intent)
        }

    },

    /**
     * The semicolon ends the constant list so the abstract members below can follow.
     */
    ;

    /**
     * 点击事件
     */
    abstract fun setOnClickListener(context:Activity)
    /**
     * 名称
     */
    abstract fun getName(): Int
    /**
     * 图标
     */
    abstract fun getResIcon(): Int
}
