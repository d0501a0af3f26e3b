/*
 * Shows one certificate image. Its title and URL arrive as the "title" and "imgUrl" intent extras.
 * Glide loads the image into the page, and tapping the image opens a preview dialog of the same
 * URL.
 */
package com.cynolia.android.ui.main

import android.view.View
import android.widget.ImageView
import com.solledex.widget.dialog.PreviewDialog
import com.bumptech.glide.Glide
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity

class CertificationDetailActivity : BaseActivity() {
    private var title: String? = null
    private var imgUrl: String? = null
    override fun loadView() {
        setContentView(R.layout.activity_certification)
    }

    override fun initId() {
        // Either extra may be missing; the null values are then used as they are for the title and
        // the image load.
        val bundle = intent
        if (null != bundle) {
            title = bundle.getStringExtra("title")
            imgUrl = bundle.getStringExtra("imgUrl")
        }
        initTitleBar(
            title,
            leftText = getString(R.string.icon_app_left),
            rightText = ""
        )
        setTitleBarBgColor(R.color.color_f5f7fa)
        // Hides the line under the title bar so the bar blends into the page, whose background
        // color is set just above.
        findViewById<View>(R.id.base_title_bar_line).visibility = View.GONE
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.img).setOnClickListener(this)
    }

    override fun doLogic() {
        // Shows no placeholder while loading and img_error if the load fails.
        Glide.with(this).load(imgUrl).placeholder(null).error(R.drawable.img_error)
            .into(findViewById<ImageView>(R.id.img))
    }

    override fun clickEvent(v: View) {
        if (v.id == R.id.img) {
            // The preview gets a one-item list holding this URL, starting at index 0.
            val previewDialog = PreviewDialog(
                this@CertificationDetailActivity,
                arrayListOf(imgUrl),
                0
            )
            previewDialog.show(supportFragmentManager, "DetailPreview")
        }
    }
}
