/*
 * Shows the popup_menu layout, the same one DirectGoDialog uses, as an XPopup attached below a
 * given anchor view.
 */
package com.cynolia.android.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.cynolia.android.R
import com.cynolia.library.util.popup.XPopup
import com.cynolia.library.util.popup.anim.SlideDownExit
import com.cynolia.library.util.popup.anim.SlideTopExit

object DirectGoPopup {

    /**
     * 菜单弹窗
     *
     * @param mCtx 上下文
     * @param anchor 锚点
     */
    fun showPop(mCtx: Context, anchor: View) {
        val popup_menuLayout: View = LayoutInflater.from(mCtx).inflate(R.layout.popup_menu, null)


        // Zero margins and a zero-size triangle give a flat popup under the anchor. It slides down
        // on show and up on dismiss, and showAtLocation gets 0 and -100.
        XPopup(mCtx, popup_menuLayout)
                .anchorView(anchor)
                .gravity(Gravity.BOTTOM)
                .margin(0f, 0f)
                .triangleHeight(0f)
                .triangleWidth(0f)
                .showAnim(SlideDownExit())
                .dismissAnim(SlideTopExit())
                .showAtLocation(0, -100)
    }

}
