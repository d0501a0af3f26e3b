/*
 * Builds a horizontal input row from one inflated layout: a tip label or icon, an editable field,
 * a clear button, a password eye toggle and an optional bottom line, all configured from
 * CInputView attributes. The init block, placed after every property, calls init. init reads the
 * attributes, applies them through the setters in a fixed order, and then attaches the click,
 * text-change, focus and touch listeners. setClearVisible recomputes the clear button's visibility
 * on every focus change and text change, using editable, isSingleLine and isShowClearIcon. Input
 * filters are built in layers: the input type's filters first, then the max-length filter, then an
 * emoji filter appended last.
 */
package com.cynolia.common.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt

import com.cynolia.common.R
import com.cynolia.common.util.StringUtil

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class InputView @JvmOverloads constructor(
    private val mCtx: Context,
    var attrs: AttributeSet? = null,
    var defStyleAttr: Int = 0
) : LinearLayout(mCtx, attrs, defStyleAttr),
    View.OnClickListener {

    /**
     * These views are filled by init from the inflated layout and stay nullable, so every use goes
     * through a safe call.
     */
    private var inputLayout: LinearLayout? = null
    private var inputView: InputText? = null
    private var tipTextView: TextView? = null
    private var delTextView: TextView? = null
    private var eyeIcon: ImageView? = null
    /**
     * Converts dp to pixels and rounds half up, for example 15dp at density 1.5 gives 22.5 + 0.5 =
     * 23.
     */
    private fun getDp(dpValue: Float): Int {
        val scale = mCtx.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    val editText: EditText?
        get() = inputView

    /**
     * 获取文本信息
     *
     */
    val inputText: String
        get() = java.lang.String.valueOf(inputView?.getText())

    /**
     * When true, the clear button is shown whatever the focus or text. When false, it follows the
     * rules in setClearVisible. A change takes effect only at the next focus or text change.
     */
    var isShowClearIcon: Boolean = false

    /** The same as editText, for the callers that ask for it as a method. */
    @JvmName("editTextOf")
    fun getEditText(): EditText? = editText

    /** The same as inputText, for the callers that ask for it as a method. */
    @JvmName("inputTextOf")
    fun getInputText(): String = inputText

    /** The field's text: reading gives inputText, writing does what setShowText does. */
    var showText: String?
        @JvmName("showTextOf") get() = inputText
        /**
         * The setter is renamed because setShowText(String?) already exists as a function with the
         * same JVM signature.
         */
        @JvmName("putShowText") set(value) = setShowText(value)

    /** Only the icon before the field, without a tip text. */
    fun setTipText(tipIcon: Drawable?) = setTipText("", tipIcon)

    private fun init(mContext: Context, attrs: AttributeSet?) {
        // Inflating with this view as the parent makes the layout's views children of this
        // LinearLayout, so findViewById below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_common_input_edit, this)
        inputLayout = findViewById(R.id.layout_input)
        inputView = findViewById(R.id.input_view)
        tipTextView = findViewById(R.id.tv_tip)
        delTextView = findViewById(R.id.tv_clear)
        eyeIcon = findViewById(R.id.icon_eye)
        inputLine = findViewById(R.id.input_line)
        // setInputEditable may reverse this later when c_editEnable is false.
        inputView?.setFocusable(true)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        inputLayout?.setLayoutParams(layoutParams)
        //获取自定义属性
        val typedArray = mContext.obtainStyledAttributes(
            attrs,
            R.styleable.CInputView,
            defStyleAttr,
            0
        )
        val tipText = typedArray.getString(R.styleable.CInputView_c_inputTipText)
        val tipTextIconId = typedArray.getResourceId(R.styleable.CInputView_c_inputTipTextIcon, 0)
        // A tip color of 0 is ignored by setTipColor, so the current text color stays.
        val tipColor =
            typedArray.getColor(R.styleable.CInputView_c_inputTipColor, DEFAULT_TEXT_COLOR)
        val tipWidth = typedArray.getDimension(R.styleable.CInputView_c_inputTipWidth, 0f)
        val tipPaddingLeft = typedArray.getDimension(R.styleable.CInputView_c_inputTipPaddingLeft, 0f)
        val tipPaddingRight = typedArray.getDimension(R.styleable.CInputView_c_inputTipPaddingRight, 0f)
        tipIsIcon = typedArray.getBoolean(R.styleable.CInputView_c_inputTipIsIcon, false)
        val lainText = typedArray.getString(R.styleable.CInputView_c_inputLainText)
        val lainTextColor = typedArray.getColor(
            R.styleable.CInputView_c_inputLainTextColor,
            DEFAULT_TEXT_COLOR

        )
        val hintText = typedArray.getString(R.styleable.CInputView_c_inputHintText)
        hintColor = typedArray.getColor(R.styleable.CInputView_c_inputHintColor, DEFAULT_HINT_COLOR)
        val allTextSize = typedArray.getDimension(
            R.styleable.CInputView_c_inputAllTextSize,
            DEFAULT_TEXT_SIZE
        )
        //是否可长按选择复制
        longClick = typedArray.getBoolean(R.styleable.CInputView_c_inputLongClickable, true)
        // Single line is the default. The minimum and maximum line counts of 2 and 5 below apply
        // only when this attribute is false.
        isSingleLine = typedArray.getBoolean(R.styleable.CInputView_c_inputIsSingleLine, true)
        val inputMinLine = typedArray.getInt(R.styleable.CInputView_c_inputMinLine, 2)
        val inputMaxLine = typedArray.getInt(R.styleable.CInputView_c_inputMaxLine, 5)
        isShowInputLine = typedArray.getBoolean(
            R.styleable.CInputView_c_inputIsShowBottomLine,
            false
        )
        val bottomLineColor =
            typedArray.getColor(R.styleable.CInputView_c_inputBottomLineColor, DEFAULT_HINT_COLOR)

        val bottomLineFocusedColor = typedArray.getColor(
            R.styleable.CInputView_c_inputBottomLineFocusedColor,
            DEFAULT_FOCUS_COLOR

        )

        val bottomLineMargin =
            typedArray.getDimension(R.styleable.CInputView_c_inputBottomLineMargin, 0f)
        val inputAreaBackground = typedArray.getResourceId(
            R.styleable.CInputView_c_inputAreaBackground,
            0
        )
        editable = typedArray.getBoolean(R.styleable.CInputView_c_editEnable, true)
        // NON marks an absent attribute, in which case the field keeps the layout's own input
        // type.
        inputType = typedArray.getInt(R.styleable.CInputView_c_inputType, NON)
        bgColor = typedArray.getColor(R.styleable.CInputView_c_inputBgColor, 0)
        val bacResId = typedArray.getResourceId(R.styleable.CInputView_c_inputBackground, 0)
        // A value of -1 means no length limit was given, and the check further down skips
        // setInputMaxLength.
        val inputMaxLength = typedArray.getInt(R.styleable.CInputView_c_inputMaxLength, -1)

        typedArray.recycle()

        inputLayout?.setBackgroundColor(bgColor)
        // When a resource is given, this call runs second, so its background wins over the color
        // above.
        if (bacResId != 0) {
            inputLayout?.setBackgroundResource(bacResId)
        }

        if (tipWidth != 0f) {
            setTipWidth(tipWidth)
        }
        if (tipPaddingLeft != 0f || tipPaddingRight != 0f) {
            setTipAreaPadding(tipPaddingLeft, tipPaddingRight)
        }
        if (!TextUtils.isEmpty(tipText) || tipTextIconId != 0) {
            // getDrawable is called only when a resource id was given, so a text-only tip passes a
            // null icon.
            setTipText(tipText, if (tipTextIconId != 0) mContext.getDrawable(tipTextIconId) else null)
        }
        setTipColor(tipColor)

        setHintText(hintText, hintColor)
        // The text watcher is attached only further down, so this initial text does not trigger
        // the clear-button logic.
        setShowText(lainText)
        setLainTextColor(lainTextColor)
        setIsSingleLine(isSingleLine)
        setLineCount(inputMinLine, inputMaxLine)
        setAllTextSize(allTextSize, tipIsIcon)
        // Runs before the focus listener set further down, so any listener installed here is
        // replaced.
        setInputBottomLine(isShowInputLine, bottomLineColor, bottomLineMargin)

        // setInputEditable reads the inputType field read above, so the eye icon decision already
        // knows whether this is a password field.
        setInputEditable(editable)
        setInputAreaBackground(inputAreaBackground)

        if (inputType != NON) {
            setInputType(inputType)
        }

        // Repeated after setInputType, so the eye icon is shown only for an editable PASSWORD
        // field.
        setEyeVisible(editable)

        delTextView?.setOnClickListener(this)
        eyeIcon?.setOnClickListener(this)
        inputView?.addTextChangedListener(textWatcher)

        // When focus leaves, the bottom line returns to c_inputBottomLineColor.
        inputView?.setOnFocusChangeListener(View.OnFocusChangeListener { view, isFocused ->
            //单行文本框没有焦点的时候，文本框不能清空内容，只有设置了可编辑才能清空内容
            inputView?.setCursorVisible(isFocused)

            if (isShowInputLine) {
                inputLine?.setBackgroundColor(
                 if(isFocused.not()) bottomLineColor else bottomLineFocusedColor
                )
            }

            inputListener?.focusListener(isFocused)
            // Passing isFocused means that losing focus always hides the clear button unless
            // isShowClearIcon is set.
            setClearVisible(isFocused, isShowClearIcon)
        })

        //下面判断主要是处理多行文本框与scrollview冲突时滑动不好用问题，与单行文本框无关
        if (!isSingleLine) {
            inputView?.setOnTouchListener(View.OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                // Returning false leaves the event to the EditText, so typing and cursor placement
                // still work while the parent is held off.
                false
            })
        }

        if (inputMaxLength != -1) {
            setInputMaxLength(inputMaxLength)
        }

        // This must stay after setInputType and setInputMaxLength, because setInputType can replace
        // the whole filter array. Appending last keeps their filters and adds the emoji filter.
        var inputFilters = arrayListOf<InputFilter>()
        inputFilters.addAll(inputView!!.filters)
        inputFilters.add(StringUtil.emojiFilter)
        inputView!!.filters  = inputFilters.toTypedArray()
    }

    /**
     * Replaces the whole filter array, so the emoji and length filters added by init are dropped
     * unless passed again.
     */
    fun setInputFilter(vararg mFilters: InputFilter) {
        inputView?.setFilters(mFilters)
    }

    /**
     * Adds the watcher alongside the internal textWatcher rather than replacing it. A null watcher
     * is ignored.
     */
    fun setTextWatcher(watcher: TextWatcher?) {
        watcher?.let { inputView?.addTextChangedListener(it) }
    }

    fun setInputListener(listener: InputListener) {
        inputListener = listener
    }

    /**
     * 设置提示信息
     *
     * @param tipInfo 提示内容
     * @param tipDraw 图片
     */
    fun setTipText(tipInfo: String? = "", tipDraw: Drawable? = null) {
        // An empty or null tip hides the label, but a non-null drawable below makes it visible
        // again, so an icon-only tip still shows.
        if (TextUtils.isEmpty(tipInfo)) {
            tipTextView?.setText("")
            tipTextView?.visibility = View.GONE
        } else {
            tipTextView?.setText(tipInfo)
            tipTextView?.visibility = View.VISIBLE
        }
        if (tipDraw != null) {
            tipTextView?.visibility = View.VISIBLE
            // setCompoundDrawables does not size the drawable itself, so bounds are set to its
            // minimum size first.
            tipDraw.setBounds(
                0, 0, tipDraw.minimumWidth,
                tipDraw.minimumHeight
            )
            tipTextView?.setCompoundDrawables(tipDraw, null, null, null)
        }
        if (!TextUtils.isEmpty(tipInfo) && tipDraw != null) {
            // The 10-pixel gap is used only when both text and icon are shown.
            tipTextView?.setCompoundDrawablePadding(10)
        } else {
            tipTextView?.setCompoundDrawablePadding(0)
        }
    }

    fun setTipColor(@ColorInt color: Int) {
        if (color != 0) {
            tipTextView?.setTextColor(color)
        }
    }

    /**
     * 设置提示信息
     *
     * @param hintInfo 提示内容
     * @param hintColor hintInfo预览颜色
     */
    fun setHintText(hintInfo: String?, hintColor: Int) {
        // A null hint becomes empty.
        inputView?.setHint(hintInfo ?: "")
        inputView?.setHintTextColor(hintColor)
    }

    /**
     * 设置默认提示信息
     *
     * @param hintInfo
     */
    fun setHintText(hintInfo: String?) {
        // Changes only the hint text and keeps the hint color set earlier.
        inputView?.setHint(hintInfo ?: "")
    }

    /**
     * 设置默认文本信息
     *
     * @param inputText
     */
    fun setShowText(inputText: String?) {
        inputView?.setText(inputText)
    }

    fun setLainTextColor(@ColorInt color: Int) {
        //设置输入框字体颜色
        inputView?.setTextColor(color)
    }

    fun setTipWidth(tipWidth: Float) {
        //提示框的宽度
        tipTextView?.setWidth(tipWidth.toInt())
    }

    fun setTipAreaPadding(paddingLeft: Float, paddingRight: Float) {
        tipTextView?.setPadding(paddingLeft.toInt(), 0, paddingRight.toInt(), 0)
    }

    fun setAllTextSize(textSize: Float, tipIsIcon: Boolean) {
        // Pixel units are used because the size comes from getDimension, which already converts to
        // pixels.
        inputView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        delTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        if (tipIsIcon) {
            tipTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        } else {
            tipTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
    }

    private fun setIsSingleLine(single: Boolean) {
        inputView?.setSingleLine(single)
    }

    private fun setLineCount(mineLine: Int, maxLine: Int) {
        //如果不是单行文本框，对多行文本框赋值
        if (!isSingleLine) {
            // Applied only to multi-line fields. It relies on isSingleLine having been set before
            // this call.
            inputView?.setMinLines(mineLine)
            inputView?.setMaxLines(maxLine)
        }
    }

    fun setInputBottomLine(isShow: Boolean, lineColor: Int, lineMargin: Float) {
        if (isShow) {
            inputLine?.setVisibility(View.VISIBLE)
            inputLine?.setBackgroundColor(lineColor)
            // Copies the line's current layout params, which must be non-null, then adds a top
            // margin and bottom alignment.
            val params = RelativeLayout.LayoutParams(inputLine?.getLayoutParams()!!)
            params.setMargins(0, lineMargin.toInt(), 0, 0)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            inputLine?.setLayoutParams(params)

            // A view holds one focus listener. When called from init, this one is replaced by the
            // listener set afterwards. When called later, it replaces that listener and repeats
            // its cursor, clear-icon and InputListener updates.
            inputView?.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
                inputView?.setCursorVisible(hasFocus)
                inputListener?.focusListener(hasFocus)
                setClearVisible(hasFocus, isShowClearIcon)
                if (hasFocus) {
                    // These fixed colors ignore the bottom line colors given by the attributes.
                    inputLine?.setBackgroundColor(Color.parseColor("#0099ff"))
                } else {
                    inputLine?.setBackgroundColor(Color.parseColor("#ced3d9"))
                }
            })
        } else {
            inputLine?.setVisibility(View.GONE)
        }
    }

    private fun setInputEditable(editable: Boolean) {
        //是否可以编辑设置
        inputView?.setClickable(editable)
        // A non-focusable field cannot receive keyboard focus, so its clear button stays hidden
        // unless isShowClearIcon is set.
        inputView?.setFocusable(editable)
        this.setClearVisible(editable, isShowClearIcon)
        this.setEyeVisible(editable)
    }

    private fun setInputAreaBackground(inputAreaBackground: Int) {
        //文本框背景
        if (inputAreaBackground != 0) {
            inputView?.setBackgroundResource(inputAreaBackground)
        } else {
            // With no resource given, the EditText's default background is removed.
            inputView?.setBackground(null)
        }
    }

    fun setInputMaxLength(maxLength: Int) {
        userMaxLength = maxLength
        // Filters set earlier are kept; only the length filter added by a previous call here is
        // replaced.
        val lengthFilter = InputFilter.LengthFilter(userMaxLength)
        // Example: a call with 20 turns [emoji] into [emoji, LF20]. A later call with 30 removes
        // LF20 by identity and gives [emoji, LF30]. Only the length filter added here is removed,
        // so the PHONE type's own LengthFilter(11) stays.
        setInputFilter(*((inputView?.filters ?: arrayOf<InputFilter>()).filter { it !== userLengthFilter } + lengthFilter).toTypedArray())
        userLengthFilter = lengthFilter
    }

    /**
     * 是否有中文
     */
    private fun isCN(str: CharSequence): Boolean {
        try {
            // Counts UTF-8 bytes against chars, so "abc" gives 3 against 3, which is false, while
            // "中" gives 3 against 1, which is true. The result is true for any non-ASCII
            // character.
            return str.toString().toByteArray(Charset.forName("UTF-8")).size != str.length
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Values outside the listed constants leave the field unchanged.
     */
    private fun setInputType(inputType: Int) {
        //文本
        if (inputType == TEXT) {
            inputView?.setInputType(InputType.TYPE_CLASS_TEXT)
        } else if (inputType == DIGITS) {
            inputView?.setInputType(InputType.TYPE_CLASS_NUMBER)
            //只允许数字
            inputView?.setKeyListener(DigitsKeyListener.getInstance("0123456789"))
        } else if (inputType == AMOUNT) {
            //输入金额 -- 可以输入小数
            inputView?.setInputType(InputType.TYPE_CLASS_NUMBER)
            inputView?.setKeyListener(DigitsKeyListener.getInstance("0123456789."))
        } else if (inputType == NUMBER) {
            //数字 --手机键盘会给出字母选择
            inputView?.setInputType(InputType.TYPE_CLASS_NUMBER)
        } else if (inputType == PHONE) {
            //手机号
            inputView?.setInputType(InputType.TYPE_CLASS_NUMBER)
            inputView?.setKeyListener(DigitsKeyListener.getInstance("0123456789"))
            // Replaces all filters with the 11-character limit alone. init appends the emoji
            // filter afterwards.
            inputView?.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
        } else if (inputType == PASSWORD) {
            //密码
            inputView?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            inputView?.setTransformationMethod(PasswordTransformationMethod.getInstance())
            //密码去掉空格和中文,限制最大长度
            setInputFilter(spaceFilter, cnFilter, InputFilter.LengthFilter(DEFAULT_PASSWORD_MAX_LENGTH))

            //关闭复制粘贴
            if (longClick) {
                // Called only when c_inputLongClickable is left true, its default.
                inputView?.setShouldCopyAndPaste(false)
            }
            // Set to true so that the call below masks the text and flips the flag to false. The
            // first eye tap then reveals the password.
            isEyeOpen = true
            //登入注册输入密码显示、隐藏--可选（inputEyeResource 设置图片资源）
            changeEyeState()
        }
    }

    fun clearInput() {
        inputView?.setText("")
    }

    fun changeEyeState() {
        // isEyeOpen means the next call hides the text, and the flag is flipped at the end.
        // Tracing from true: the close icon is shown and the text masked, then the flag becomes
        // false, so the next tap shows the open icon and plain text.
        if (isEyeOpen) {
            //隐藏密码
            eyeIcon?.setImageResource(eyeClose)
            inputView?.setTransformationMethod(PasswordTransformationMethod.getInstance())
            //光标移到末尾
            inputView?.setSelection(if ((inputView?.length() ?: 0 > 0)) (inputView?.length() ?: 0) else 0)
        } else {
            //显示密码
            eyeIcon?.setImageResource(eyeOpen)
            inputView?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            //光标移到末尾
            inputView?.setSelection(if ((inputView?.length() ?: 0) > 0) (inputView?.length() ?: 0) else 0)
        }
        isEyeOpen = !isEyeOpen
    }

    /**
     * 设置密码显示、隐藏图标
     */
    fun setInputEyeResource(openEye: Int?, closeEye: Int?) {
        // A null argument falls back to the bundled icons. The eye icon keeps its current image
        // until the next changeEyeState.
        eyeOpen = if (openEye != null) openEye else R.mipmap.icon_eye_open
        eyeClose = if (closeEye != null) closeEye else R.mipmap.icon_eye_close
    }

    /**
     * 控制清空按钮显示与隐藏
     *
     * @param isVisible
     */
    private fun setClearVisible(isVisible: Boolean, visible: Boolean) {
        var isVisible = isVisible
        // isShowClearIcon overrides every other condition.
        if (visible) {
            delTextView?.setVisibility(View.VISIBLE)
            delTextView?.setClickable(visible)
        } else {
            // The button appears only when the field is editable, non-empty and single-line, the
            // caller passed true, and focus is on this view or one of its children.
            isVisible =
                    (editable && !TextUtils.isEmpty(inputView?.text.toString()) && isSingleLine
                            && isVisible && hasFocus())
            delTextView?.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
            delTextView?.setClickable(isVisible)
        }
    }

    /**
     * 控制输入框是否显示密码图标
     *
     * @param editable 輸入框是否可编辑
     */
    private fun setEyeVisible(editable: Boolean) {
        eyeIcon?.setVisibility(
            if (inputType == PASSWORD && editable)
                View.VISIBLE
            else
                View.GONE
        )
    }

    /**
     * The parameters are the inserted source, its start and end, and the destination with its
     * replaced range.
     */
    private val spaceFilter = InputFilter { charSequence, i, i1, spanned, i2, i3 ->
        var result: CharSequence? = null
        // Spaces are removed from the inserted chunk, so pasted "a b" becomes "ab". Returning null
        // keeps the input as typed.
        val inserted = charSequence.subSequence(i, i1).toString()
        if (inserted.contains(" ")) {
            result = inserted.replace(" ", "")
        }
        result
    }

    /**
     * Checks the whole source rather than the inserted slice, and returning "" drops the entire
     * insertion. For example, a pasted "aé" is rejected completely.
     */
    private val cnFilter = InputFilter { charSequence, i, i1, spanned, i2, i3 ->
        if (isCN(charSequence)) {
            ""
        } else null
    }

    private var userMaxLength: Int = 0
    private var userLengthFilter: InputFilter? = null
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            s?.let {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Any non-empty text asks for the button, and setClearVisible still checks
                    // focus, editable and single-line.
                    setClearVisible(true, isShowClearIcon)
                } else {
                    setClearVisible(false, isShowClearIcon)
                }
            }
        }
    }


    /**
     * Receives focus changes from whichever focus listener was installed last.
     */
    interface InputListener {
        fun focusListener(hasFocus: Boolean)
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.tv_clear -> {
                // The listener runs before the field is emptied, so it can still read the old
                // text.
                onClearListener?.onClear()
                clearInput()
            }
            R.id.icon_eye -> changeEyeState()
            else -> {
            }
        }
    }

    interface OnClearListener{
        fun onClear()
    }

    var onClearListener: OnClearListener? = null

    companion object {
        /**
         * Shared by all instances, and each instance's init block rewrites it using that
         * instance's display density before the attributes are read.
         */
        private var DEFAULT_TEXT_SIZE: Float = 0.toFloat()
        private val DEFAULT_TEXT_COLOR = Color.parseColor("#333333")
        private val DEFAULT_HINT_COLOR = Color.parseColor("#C2C6CC")
        private val DEFAULT_FOCUS_COLOR = Color.parseColor("#015fff")
        private val DEFAULT_PASSWORD_MAX_LENGTH = 100

        /**
         * These values match the c_inputType attribute values compared in setInputType.
         */
        private val TEXT = 0
        private val DIGITS = 1
        private val NUMBER = 2
        private val PHONE = 3
        private val PASSWORD = 4
        private val AMOUNT = 5
        private val NON = -1
    }

    private var eyeOpen = R.mipmap.icon_eye_open
    private var eyeClose = R.mipmap.icon_eye_close

    private var bgColor: Int = 0
    private var tipIsIcon: Boolean = false
    private var isShowInputLine: Boolean = false
    private var editable = true
    /**
     * Overwritten in init from c_inputType, whose default is NON.
     */
    private var inputType: Int = 0
    private var isEyeOpen: Boolean = false
    private var longClick: Boolean = false
    private var inputLine: View? = null

    private var inputListener: InputListener?=null
    private var hintColor: Int = 0

    private var isSingleLine = false

    // runs after all property initializers so fields set here are not reset
    init {
        orientation = HORIZONTAL
        // Must be set before init reads c_inputAllTextSize, which uses it as the default.
        DEFAULT_TEXT_SIZE = getDp(16f).toFloat()
        init(mCtx, attrs)
    }
}
