/*
 * Draggable floating ball image: while dragging is enabled, touch events move it within the app
 * screen bounds, snap its horizontal translation back to zero on release, and turn short presses
 * into clicks. Separately, startAnimExit and startAnimEnter post messages to mHandler. The handler
 * runs an animator set that slides the ball partly aside, half-fades and tilts it, or reverses
 * that. The animations update ballState and isAnim, which gate further calls: exit starts only
 * from the shown state with no animation running, and enter starts only from the hidden state.
 */
package com.cynolia.android.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.ScreenUtils
import com.cynolia.android.R
import kotlin.math.abs

/**
 * 可拖拽的悬浮球。
 */

class FloatBall @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(ctx, attrs, defStyleAttr) {

    companion object {
        /**
         * Largest raw movement in pixels, on each axis, between press and release that still
         * counts as a click.
         */
        const val TOLERANCE_RANGE = 50F

        /** 球发生位移的动画时间  */
        const val ANIMATION_DURATION = 300L

        /** 球入场的动画时间  */
        const val ANIMATION_DURATION_ENTER = 200L

        /** 球隐藏状态  */
        const val BALL_HIDE = 0

        /** 球显示状态  */
        const val BALL_SHOW = 1

        /** 旋转隐藏状态  */
        const val ROTATE_OUT = 1

        /** 旋转出现状态  */
        const val ROTATE_IN = 2
    }

    //是否可拖拽
    private var enableDrag = false

    //按下时在视图内的x坐标
    private var touchX = 0F

    //按下时在视图内的y坐标
    private var touchY = 0F

    //x轴修正值
    private var xCorrection = 0

    //y轴修正值
    private var yCorrection = 0

    //视图宽度
    private var viewWidth = 0

    //视图高度
    private var viewHeight = 0

    // ACTION_DOWN的位置
    private var mTouchStartX = 0f
    private var mTouchStartY = 0f

    //屏幕宽度信息
    private val screenWidth = ScreenUtils.getAppScreenWidth()

    //屏幕高度信息
    private val screenHeight = ScreenUtils.getAppScreenHeight()

    private var isAnim = false//处在动画当中

    //球当前状态
    private var ballState = BALL_SHOW

    //设置x轴的修正值
    fun setXCorrection(xCorrection: Int) {
        this.xCorrection = xCorrection
    }

    //设置y轴的修正值
    fun setYCorrection(yCorrection: Int) {
        this.yCorrection = yCorrection
    }

    fun setEnableDrag(enableDrag: Boolean = true) {
        this.enableDrag = enableDrag
    }


    /**
     * Created with only a callback, this Handler is bound to the Looper of the thread that
     * constructs the view, and both animations start from messages handled there.
     */
    private val mHandler = Handler {
        when (it.what) {
            ROTATE_OUT -> {
                clearAnimation()

                val animSet = AnimatorSet()

                // Slides right by the px_75 dimension starting from translationX 0, while alpha
                // goes from 1 to 0.5 and rotation goes to -90, all over 300 ms.
                val animTransLate =
                    ObjectAnimator.ofFloat(this, "translationX", 0f, resources.getDimension(R.dimen.px_75))

                val animAlpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f)

                val animRotate = ObjectAnimator.ofFloat(
                    this, "rotation", rotation, -90f
                )

                animSet.duration = ANIMATION_DURATION
                animSet.interpolator = AccelerateInterpolator()
                animSet.playTogether(animTransLate, animAlpha, animRotate)
                animSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        isAnim = false
                        // The hidden state is recorded only when the animation ends, so
                        // startAnimEnter is ignored until then.
                        ballState = BALL_HIDE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })

                animSet.start()

                // Set after start(); while it is true, startAnimExit returns early.
                isAnim = true
            }
            ROTATE_IN -> {
                clearAnimation()

                val animSet = AnimatorSet()
                // Reverses the exit from the current translation and rotation, over 200 ms with
                // deceleration.
                val animTransLate = ObjectAnimator.ofFloat(this, "translationX", translationX, 0f )

                val animAlpha = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1f)

                val animRotate = ObjectAnimator.ofFloat(
                    this, "rotation", rotation, 0f
                )

                animSet.duration = ANIMATION_DURATION_ENTER
                animSet.interpolator = DecelerateInterpolator()
                animSet.playTogether(animRotate, animTransLate, animAlpha)
                animSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        isAnim = false
                        ballState = BALL_SHOW
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })

                animSet.start()
                isAnim = true
            }
        }
        true
    }

    //入场动画
    fun startAnimEnter() {
        // Enter does not check isAnim. It can still only run after an exit has finished, because
        // only that sets BALL_HIDE.
        if (getBallState() != BALL_HIDE){
            return
        }
        mHandler.sendEmptyMessage(ROTATE_IN)
    }

    //退场动画
    fun startAnimExit() {
        if (getBallState() != BALL_SHOW){
            return
        }
        if (isAnim){
            return
        }
        mHandler.sendEmptyMessage(ROTATE_OUT)
    }

    fun isAnim(): Boolean{
        return isAnim
    }

    fun getBallState(): Int{
        return ballState
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Size is cached here for the drag clamping. Before the first draw both values are 0, so
        // clamping then ignores the ball's size.
        viewWidth = width
        viewHeight = height
    }

    //只有在设置为可拖拽的时候，才响应按下事件
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (null == event) {
            return super.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                alpha = 1f
                if (!enableDrag)
                    return super.onTouchEvent(event)
                // touchX and touchY are the finger's offset inside the view, kept so the ball does
                // not jump to put its corner under the finger. The raw values mark the start point
                // for click detection.
                touchX = event.x
                touchY = event.y
                mTouchStartX = event.rawX
                mTouchStartY = event.rawY

            }
            MotionEvent.ACTION_MOVE -> {
                alpha = 1f
                if (!enableDrag)
                    return super.onTouchEvent(event)

                // Example: screen width 1080, view width 150, rawX 1100, touchX 40 and xCorrection
                // 0 give x = 1060. Since 1060 + 150 > 1080, x is clamped to 930.
                var x = event.rawX - touchX - xCorrection
                var y = event.rawY - touchY - yCorrection

                if (x < 0) {
                    x = 0f//设置不可拖出屏幕左侧
                } else if (x + viewWidth > screenWidth) {
                    x = screenWidth * 1.0f - viewWidth//设置不可拖出屏幕右侧
                }

                if (y < 0) {
                    y = 0f//设置不可拖出屏幕上侧
                } else if (y + viewHeight > screenHeight) {
                    y = screenHeight * 1.0f - viewHeight
                }
                setX(x)
                setY(y)
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                if (!enableDrag)
                    return super.onTouchEvent(event)

                //松手后以动画回到右侧原位
                if (enableDrag){
                    // Animates translationX to 0 over 300 ms, returning the ball horizontally to
                    // its laid-out position. The vertical position set during the drag is kept.
                    val animXRight = ObjectAnimator.ofFloat(this, "translationX", x + viewWidth - screenWidth - 0, 0f).apply {
                        this.duration = 300
                    }
                    animXRight.start()
                }

                touchX = 0f
                touchY = 0f
                val mTouchEndX = event.rawX
                val mTouchEndY = event.rawY
                // Example: a press at raw (500, 800) and a release at (530, 820) differ by less
                // than 50 on both axes, so the touch is delivered as a click. A move larger than
                // that is not.
                if (abs(mTouchEndX - mTouchStartX) < TOLERANCE_RANGE && abs(
                        mTouchEndY - mTouchStartY
                    ) < TOLERANCE_RANGE
                ) {
                    performClick()
                }

            }
            else -> return super.onTouchEvent(event)
        }
        // Handled down, move and up events are consumed, so the rest of the gesture keeps arriving
        // here.
        return true
    }
}
