/*
 * Dialog fragment that inflates a fixed layout under a full-screen bottom style and calls an empty
 * initView hook after the host activity is created.
 */
package com.cynolia.android.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import com.cynolia.android.R

class GoodsClusterDialogNew : AppCompatDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The content view only supplies layout parameters, because attachToRoot is false and the
        // fragment attaches the returned view itself.
        val root: ViewGroup? = dialog?.window?.findViewById(android.R.id.content)
        return inflater.inflate(R.layout.dialog_goods_cluster_new, root, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }

    private fun initView() {

    }

}
