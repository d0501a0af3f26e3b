/*
 * Runs the tender keyword search screen. doLogic reads an optional default keyword from the
 * launching intent and either shows it as the input hint or fills it in as text. It then loads
 * recommended keywords from the network and up to ten stored history entries, adding each as a tag
 * button to a flexbox layout. Tags and the keyboard's editor action all go through goSearch, which
 * opens TenderListActivity with the keyword and closes this screen 300 ms later. The history
 * delete icon first shrinks the history block with an animation; only when that ends are all rows
 * deleted and history reread, which hides the block.
 */
package com.cynolia.android.ui.tender

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cynolia.common.util.StringUtil
import com.solledex.widget.button.TextButton
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexboxLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.db.GreenDaoManager
import com.cynolia.android.db.greendao.gen.TenderSearchHistoryEntityDao
import com.cynolia.android.net.request.TenderPeerSearchRequest
import com.cynolia.android.net.response.TenderPeerSearchResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback

class TenderSearchActivity : BaseActivity() {

    /**
     * Comes from the "search_keywords" extra and stays null when that extra is absent; goSearch
     * also uses it as the search key in hint mode.
     */
    private var defaultKey: String? = null        //默认关键词
    /**
     * When true, defaultKey is only the hint, and an empty submit searches defaultKey instead of
     * showing the toast.
     */
    private var recommendHint: Boolean = false

    override fun loadView() {
        setContentView(R.layout.activity_tender_search_input)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_tender_cancel_search)?.setOnClickListener(this@TenderSearchActivity)
        findViewById<TextView>(R.id.icon_tender_history_delete)?.setOnClickListener(this@TenderSearchActivity)
        findViewById<TextView>(R.id.icon_tender_input_clear)?.setOnClickListener(this@TenderSearchActivity)

        // The emoji filter runs first, then the length filter caps the input at 20 characters.
        findViewById<EditText>(R.id.input_search_tender)?.filters = arrayOf<InputFilter>(StringUtil.emojiFilter, InputFilter.LengthFilter(20))
        findViewById<EditText>(R.id.input_search_tender)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The clear icon is visible only while the field holds at least one character, and it
            // hides again once the text is cleared.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.icon_tender_input_clear)?.apply {
                    this.visibility = if (s != null && s.toString().isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
        })
        // A key event whose action is ACTION_UP is consumed without a search, so a hardware Enter
        // submits only on its ACTION_DOWN; every action that gets through submits the trimmed text
        // with isInput true.
        findViewById<EditText>(R.id.input_search_tender)?.setOnEditorActionListener { _, actionId, event ->
            if (event?.action == KeyEvent.ACTION_UP) return@setOnEditorActionListener true
            if (actionId == EditorInfo.IME_ACTION_SEARCH)    goSearch(findViewById<EditText>(R.id.input_search_tender)?.text.toString().trim(), true)
            else    goSearch(findViewById<EditText>(R.id.input_search_tender)?.text.toString().trim(), true)
            true
        }
    }


    override fun doLogic() {
        intent?.also {
            defaultKey = it.getStringExtra("search_keywords")
            recommendHint = it.getBooleanExtra("search_keywords_is_hint", false)

            findViewById<EditText>(R.id.input_search_tender)?.apply {
                // In hint mode the field stays empty and the keyword shows only as a hint;
                // otherwise the keyword becomes real, editable text, or "" when there is none.
                if (recommendHint)  this.hint = if (defaultKey != null) defaultKey else ""
                else    this.setText(if (defaultKey != null) defaultKey else "")

                // Puts the cursor after any prefilled text, then focuses the field and opens the
                // keyboard so typing can start at once.
                this.setSelection(this.text.length)
                this.requestFocus()
                KeyboardUtils.showSoftInput(this)
            }
        }

        // The recommendations arrive asynchronously through the callback, while the history is
        // read synchronously from the local database before doLogic returns.
        getPeerAttentionKeywords()
        readLocalTenderSearchHistory()
    }


    override fun onBackPressed() {
        finish()
    }

    /**
     * Every way of closing the screen gets the fade transition: back, cancel, and the delayed
     * finish after a search.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out)
    }

    override fun clickEvent(view: View) {
        when(view.id) {
            R.id.tv_tender_cancel_search -> finish()
            R.id.icon_tender_input_clear -> findViewById<EditText>(R.id.input_search_tender)?.apply { this.text?.clear() }
            R.id.icon_tender_history_delete -> startHistoryLayoutScaleToDismiss()
        }
    }

    /**
     * There are three outcomes: a non-empty key is searched as typed; an empty key in hint mode
     * searches defaultKey; anything else only shows a toast. For example, an empty field with
     * recommendHint true and defaultKey "road" opens the list with "road".
     */
    private fun goSearch(key: String, isInput: Boolean) {
        if (!TextUtils.isEmpty(key)) {
            statSearchContent(key)
            Intent(this@TenderSearchActivity, TenderListActivity::class.java).apply {
                this.putExtra("tender_keywords", key)
                this.putExtra("tender_search_is_input", isInput)
                startActivity(this)
            }
            findViewById<EditText>(R.id.input_search_tender)?.apply { KeyboardUtils.hideSoftInput(this) }
            // The keyboard is hidden first and the screen finishes 300 ms after the list activity
            // is started, not at once.
            Handler().postDelayed({ finish() }, 300)
        } else if (recommendHint) {
            Intent(this@TenderSearchActivity, TenderListActivity::class.java).apply {
                this.putExtra("tender_keywords", defaultKey)
                this.putExtra("tender_search_is_input", isInput)
                startActivity(this)
            }
            findViewById<EditText>(R.id.input_search_tender)?.apply { KeyboardUtils.hideSoftInput(this) }
            Handler().postDelayed({ finish() }, 300)
        } else {
            ToastUtils.showShort("请输入有效内容")
        }
    }

    /**
     * Only success is handled. The recommend block becomes visible whenever data is non-null, even
     * if the list is empty, and a tag with an empty keyWord does not respond to clicks.
     */
    private fun getPeerAttentionKeywords() {
        TenderPeerSearchRequest().requestAsync(null, object : BaseCallback<TenderPeerSearchResponse>() {
            override fun onSuccess(response: TenderPeerSearchResponse?, userCore: UserCore?) {
                response?.data?.also { data ->
                    this@TenderSearchActivity.also { ctx->
                        ctx.findViewById<LinearLayout>(R.id.layout_keywords_recommend)?.apply { this.visibility = View.VISIBLE }
                        data.forEach { search->
                            LayoutInflater.from(ctx).inflate(R.layout.item_search_history, null).also { view ->
                                (view.findViewById<View>(R.id.text_search_history) as TextButton).apply {
                                    this.text = search.keyWord
                                    this.setOnClickListener {
                                        if (!TextUtils.isEmpty(search.keyWord)) ctx.goSearch(this.text.toString(), true)
                                    }
                                }
                                ctx.findViewById<FlexboxLayout>(R.id.layout_tender_recommend_list)?.addView(view)
                            }
                        }
                    }
                }
            }
        })
    }


    private fun readLocalTenderSearchHistory() {
        // Sorting by descending Id and limiting to 10 yields the ten newest rows, newest first.
        val list = GreenDaoManager.getDaoSession(this@TenderSearchActivity).tenderSearchHistoryEntityDao
                .queryBuilder().orderDesc(TenderSearchHistoryEntityDao.Properties.Id).limit(10)
                .list()
        if (list != null && list.size > 0) {
            // This branch only appends views. Apart from doLogic, it is called only after
            // deleteAll, when the list is empty and the else branch clears the old tags.
            this@TenderSearchActivity.also { ctx->
                for (i in list.indices) {
                    LayoutInflater.from(ctx).inflate(R.layout.item_search_history, null).also { view ->
                        list[i].apply {
                            (view.findViewById<View>(R.id.text_search_history) as TextButton).apply {
                                this.text = keywords
                                this.setOnClickListener { ctx.goSearch(this.text.toString(), true) }
                            }
                        }
                        findViewById<FlexboxLayout>(R.id.layout_tender_history_list)?.addView(view)
                    }
                }
                findViewById<LinearLayout>(R.id.layout_tender_search_history)?.apply { this.visibility = View.VISIBLE }
            }
        } else {
            findViewById<FlexboxLayout>(R.id.layout_tender_history_list)?.removeAllViews()
            findViewById<LinearLayout>(R.id.layout_tender_search_history)?.apply { this.visibility = View.GONE }
        }
    }

    private fun deleteAllHistory() {
        // Rereading right after deleting all rows finds nothing, so the history tags are removed
        // and the block is hidden.
        GreenDaoManager.getDaoSession(this@TenderSearchActivity).tenderSearchHistoryEntityDao.deleteAll()
        readLocalTenderSearchHistory()
    }

    private fun startHistoryLayoutScaleToDismiss() {
        //数据清空 view缩放隐藏
        findViewById<LinearLayout>(R.id.layout_tender_search_history)?.apply {
            val alphaAnimSet = AnimatorSet()
            // Pivots are in pixels, so (0, 0.3) sits at the view's top-left corner, and the block
            // shrinks toward that corner.
            this.pivotX = 0f
            this.pivotY = 0.3f
            // Both axes pass through the keyframes 1, 0.5, 0.1 and 0 within the shared 300 ms.
            val animX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.5f, 0.1f, 0f)
            val animY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.5f, 0.1f, 0f)
            alphaAnimSet.playTogether(animX, animY)
            alphaAnimSet.duration = 300
            alphaAnimSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) { }
                override fun onAnimationEnd(animation: Animator) {
                    //缩放消失动画结束时删除所有记录并刷新
                    deleteAllHistory()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) { }
            })
            alphaAnimSet.start()
        }
    }


    private fun statSearchContent(words: String){
    }


    override fun statPageStayTime(time: Long?) {
    }
}
