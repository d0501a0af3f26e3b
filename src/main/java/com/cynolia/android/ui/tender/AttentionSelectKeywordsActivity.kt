/*
 * Lets the user pick up to five keywords, mixing suggestions fetched page by page from a peer
 * search request with keywords typed into an input dialog. The starting selection comes from the
 * launching intent. Chip taps, remove buttons and the dialog's add button all edit the one
 * hasSelectKeywords list and then rebuild both flex layouts from it, so the two views always
 * agree. The replace button fetches the next page after the last attentionId seen. Confirm posts
 * the selection on EventBus and closes the screen, but only when at least one keyword is chosen.
 */
package com.cynolia.android.ui.tender

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.solledex.util.ClickUtil
import com.solledex.widget.dialog.DismissListener
import com.solledex.widget.dialog.ViewDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexboxLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.EditAttentionKeywordsSelectEvent
import com.cynolia.android.net.request.TenderPeerSearchRequest
import com.cynolia.android.net.response.TenderPeerSearchResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback

import org.greenrobot.eventbus.EventBus

/**
 * 关注的关键词
 * 添加关键词
 */
class AttentionSelectKeywordsActivity : BaseActivity() {

    companion object {
        /**
         * This cap is checked by the manual add button, the chip toggle and the dialog. The tip
         * text also uses it to show how many slots are left.
         */
        val MAX_KEYWORDS_LEN = 5 //关键词最多选择5个
    }


    /**
     * Paging cursor. It is null for the first request, then set to the attentionId of the last
     * item in each non-empty response, so each replace asks for the page after it. An empty
     * response leaves it unchanged.
     */
    private var lastPeerId: Int? = null

    /**
     * The only record of the selection: every rebuild reads it and every click writes it.
     */
    private var hasSelectKeywords: ArrayList<String>? = arrayListOf() //已经选择的关键词
    /**
     * Each successful response replaces this whole list.
     */
    private var peerKeywords: ArrayList<String>? = arrayListOf() //同行搜索出来的关键词列表


    override fun loadView() {
        setContentView(R.layout.activity_tender_select_keywords)
    }


    override fun initListener() {
        initTitleBar("添加关键词")

        //获取已经设置的关注
        intent?.run {
            // A missing extra falls back to an empty list, so the size checks start at 0. These
            // keywords are not drawn until the first search response arrives.
            hasSelectKeywords = getStringArrayListExtra("attention_select_keywords") ?: arrayListOf()
        }

        findViewById<TextView>(R.id.peer_keyword_replace)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.handle_add_keyword)?.setOnClickListener(this)
        findViewById<TextView>(R.id.select_keywords_confirm)?.setOnClickListener(this)
    }

    override fun doLogic() {
        // Starts with the null cursor. Both flex layouts are first drawn inside the request's
        // callback.
        getTenderPeerSearch(lastPeerId)
    }


    override fun clickEvent(view: View) {
        when(view.id) {
            //手动添加关键词
            R.id.handle_add_keyword -> {
                // When the list is already full, the dialog never opens.
                if ((hasSelectKeywords?.size ?: 0) >= MAX_KEYWORDS_LEN) {
                    ToastUtils.showShort("最多添加${MAX_KEYWORDS_LEN}个关键词")
                    return
                }
                showHandleInputDialog()
            }

            //换一换
            R.id.peer_keyword_replace -> {
                getTenderPeerSearch(lastPeerId)
            }

            R.id.select_keywords_confirm -> {
                // With nothing selected, the tap does nothing and no event is posted.
                if ((hasSelectKeywords?.size ?: 0) > 0) {
                    EventBus.getDefault().post(EditAttentionKeywordsSelectEvent(hasSelectKeywords))
                    finish()
                }
            }
        }
    }

    /**
     * 更新同行搜索关键词展示
     */
    private fun updatePeerSearchFlex() {
        // Clears the layout and rebuilds every chip on each call, which keeps the highlight states
        // current.
        findViewById<FlexboxLayout>(R.id.flex_peer_search)?.removeAllViews()
        val inflater = LayoutInflater.from(this)
        peerKeywords?.forEach { peer ->
            if (peer.isNotEmpty()) {
                val subView = inflater.inflate(R.layout.item_peer_search, null)
                subView.findViewById<TextView>(R.id.peer_search_name)?.text = peer

                // Matching is by exact string, so a typed keyword equal to a suggestion also shows
                // that chip as selected.
                val isSelect = hasSelectKeywords?.contains(peer) ?: false
                subView.findViewById<TextView>(R.id.peer_search_name)?.setBackgroundResource(if (isSelect) R.drawable.shape_peer_search_select else R.drawable.shape_peer_search_normal)

                subView.findViewById<TextView>(R.id.peer_search_name)?.setTextColor(ColorUtils.getColor(if (isSelect) R.color.orange else R.color.color_000))
                subView.findViewById<ImageView>(R.id.peer_search_select)?.visibility = if (isSelect) View.VISIBLE else View.GONE

                //点击
                subView.findViewById<TextView>(R.id.peer_search_name)?.setOnClickListener {
                    // This toggles the chip. For example, with 5 selected, tapping an unselected
                    // chip only shows the toast, while tapping a selected one frees a slot.
                    if (hasSelectKeywords?.contains(peer) == true) {
                        hasSelectKeywords?.remove(peer)
                    } else {
                        if ((hasSelectKeywords?.size ?: 0) >= MAX_KEYWORDS_LEN) {
                            ToastUtils.showShort("最多添加${MAX_KEYWORDS_LEN}个关键词")
                        } else {
                            hasSelectKeywords?.add(peer)
                        }
                    }
                    // Both layouts are redrawn because the selected list and the chip highlights
                    // both come from the same list.
                    updateHasSelectFlex()
                    updatePeerSearchFlex()
                }

                findViewById<FlexboxLayout>(R.id.flex_peer_search)?.addView(subView)
            }
        }
    }

    /**
     * 更新已选列表
     */
    private fun updateHasSelectFlex() {
        findViewById<FlexboxLayout>(R.id.flex_has_select)?.removeAllViews()
        val inflater = LayoutInflater.from(this)
        hasSelectKeywords?.forEach { select ->
            if (select.isNotEmpty()) {
                val subView = inflater.inflate(R.layout.item_keywords_select, null)
                subView.findViewById<TextView>(R.id.keyword_has_select_name)?.text = select
                subView.findViewById<TextView>(R.id.select_keyword_remove)?.setOnClickListener {
                    // Removes the first equal entry. The peer chips are rebuilt so a matching
                    // suggestion loses its highlight.
                    hasSelectKeywords?.remove(select)
                    updateHasSelectFlex()
                    updatePeerSearchFlex()
                }
                findViewById<FlexboxLayout>(R.id.flex_has_select)?.addView(subView)
            }
        }

        val selectSize = hasSelectKeywords?.size ?: 0
        // Clamped when shown. For example, 7 keywords from the intent give "已选7个关键词，还可选择0个".
        val surplusSelect = MAX_KEYWORDS_LEN - selectSize
        findViewById<TextView>(R.id.has_select_tip)?.run {
            text = "已选${selectSize}个关键词，还可选择${if(surplusSelect > 0) surplusSelect else 0}个"
        }
    }

    /**
     * 显示输入框
     */
    private fun showHandleInputDialog() {
        // The dialog view is inflated fresh on each open, and the listeners below capture this
        // root and this dialog.
        val root = LayoutInflater.from(this).inflate(R.layout.dialog_peer_words_input, null)
        val dialog = ViewDialog(this)
            .setDiyView(root)
            .setBackgroundColor(ColorUtils.getColor(R.color.trans_100))
            .setDismissListener(object : DismissListener {
                override fun doDismiss() {
                    // Hides the keyboard however the dialog is dismissed, whether by cancel or a
                    // successful add.
                    KeyboardUtils.hideSoftInput(root.findViewById<EditText>(R.id.peer_input_et))
                }
            })
        dialog.build()

        root.findViewById<TextView>(R.id.peer_input_cancel)?.setOnClickListener {
            dialog.hideDialog()
        }

        root.findViewById<TextView>(R.id.peer_input_add)?.setOnClickListener {
            // Ignores rapid repeat taps so one keyword is not added twice.
            if (ClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The input is trimmed, so whitespace-only input is ignored and the dialog stays open.
            val inputKeyword = root.findViewById<EditText>(R.id.peer_input_et)?.text?.toString()?.trim()
            if (inputKeyword?.isNotEmpty() == true) {
                //如果已经选择列表有
                if (hasSelectKeywords?.contains(inputKeyword) == true) {
                    updateHasSelectFlex()
                    updatePeerSearchFlex()
                    dialog.hideDialog()
                }else {
                    // When the list is full, the toast shows and the dialog stays open with its
                    // text.
                    if ((hasSelectKeywords?.size ?: 0) >= MAX_KEYWORDS_LEN) {
                        ToastUtils.showShort("最多添加${MAX_KEYWORDS_LEN}个关键词")
                    } else {
                        hasSelectKeywords?.add(inputKeyword)
                        updateHasSelectFlex()
                        updatePeerSearchFlex()
                        dialog.hideDialog()
                    }
                }
            }
        }

        // Waits 300 ms after build before asking for the soft keyboard on the input field.
        Handler().postDelayed(Runnable {
            KeyboardUtils.showSoftInput(root.findViewById<EditText>(R.id.peer_input_et))
        }, 300)
    }

    /**
     * 获取同行搜索关键词列表
     * currentPeerId 当前一页末尾id
     */
    private fun getTenderPeerSearch(currentPeerId: Int? = null) {

        // Runs asynchronously, so the list fields and layouts change only when the callback
        // arrives.
        TenderPeerSearchRequest().requestAsync(TenderPeerSearchRequest.Param(currentPeerId), object : BaseCallback<TenderPeerSearchResponse>() {
            override fun onSuccess(response: TenderPeerSearchResponse?, userCore: UserCore?) {
                // A null response or null data leaves the lists and layouts as they were.
                // Otherwise the items are mapped to their keyWord values, and blank ones are
                // skipped during rendering.
                response?.data?.run {
                    //提取关键词
                    peerKeywords = this.map { it.keyWord } as ArrayList<String>?
                    updatePeerSearchFlex()
                    updateHasSelectFlex()
                    // Guards last(), which throws on an empty list.
                    if (size > 0) {
                        lastPeerId = this.last().attentionId
                    }
                }
            }
        })
    }
}
