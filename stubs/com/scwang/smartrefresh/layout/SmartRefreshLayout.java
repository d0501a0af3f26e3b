// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout).
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Hosts one content view with a header above it and a footer below it. Pulling the content down
 * past the header's height and letting go starts a refresh (the OnRefreshListener runs); pulling
 * it up past the footer's height starts a load-more (the OnLoadMoreListener runs), unless there is
 * no more data. The header or footer stays out until finishRefresh / finishLoadMore.
 * <p>
 * Children inflated from XML that implement RefreshHeader or RefreshFooter become the header or
 * the footer; the first other child is the content. A layout left without a header or footer gets
 * one from the default creators. XML attributes other than the standard ones are not read.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;
    private static DefaultRefreshInitializer sInitializer;

    private static final int ANIMATION_DURATION = 250;
    /** Pull distance per finger distance. */
    private static final float DRAG_RATE = 0.5f;
    private static final float FOOTER_MAX_DRAG_RATE = 2f;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private int mHeaderInitializedHeight = -1;
    private int mFooterInitializedHeight = -1;

    private RefreshState mState = RefreshState.None;
    /** How far the content is moved: positive down (header showing), negative up (footer showing). */
    private int mSpinner;
    private ValueAnimator mAnimator;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mNoMoreData;
    private float mHeaderMaxDragRate = 2.5f;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mMultiPurposeListener;

    private final int mTouchSlop;
    private final int mMinTriggerHeight;
    private float mDownX;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 when not dragging. */
    private int mDragDirection;
    private float mDragStartY;

    private final RefreshKernel mKernel = () -> SmartRefreshLayout.this;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinTriggerHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);
        if (sInitializer != null) {
            sInitializer.initialize(context, this);
        }
    }

    // ---- defaults for every layout ----

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sInitializer = initializer;
    }

    // ---- children ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) {
                mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mFooter == null) {
                mFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader != null) {
            // drawn first, so that the content covers it
            View view = mHeader.getView();
            removeView(view);
            addView(view, 0);
        }
        ensureHeaderAndFooter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeaderAndFooter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mContent == null && !(child instanceof RefreshInternal)) {
            mContent = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mContent) {
            mContent = null;
        }
    }

    private void ensureHeaderAndFooter() {
        if (mHeader == null && sHeaderCreator != null) {
            setRefreshHeader(sHeaderCreator.createRefreshHeader(getContext(), this));
        }
        if (mFooter == null && sFooterCreator != null) {
            setRefreshFooter(sFooterCreator.createRefreshFooter(getContext(), this));
        }
        if (mFooter != null) {
            mFooter.setNoMoreData(mNoMoreData);
        }
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        mHeaderInitializedHeight = -1;
        if (header != null) {
            addView(prepare(header.getView()), 0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        mFooterInitializedHeight = -1;
        if (footer != null) {
            addView(prepare(footer.getView()));
            footer.setNoMoreData(mNoMoreData);
        }
        return this;
    }

    private static View prepare(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    /** The header, made by the default creator if none was set yet. */
    @Override
    public RefreshHeader getRefreshHeader() {
        ensureHeaderAndFooter();
        return mHeader;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        ensureHeaderAndFooter();
        return mFooter;
    }

    // ---- flags and listeners ----

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        mHeaderInitializedHeight = -1;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        return this;
    }

    // ---- finishing ----

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    private SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        runAfter(delayed, () -> {
            if (mState != RefreshState.Refreshing) {
                return;
            }
            setState(RefreshState.RefreshFinish);
            int keep = mHeader == null ? 0 : mHeader.onFinish(this, success);
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderFinish(mHeader, success);
            }
            runAfter(keep, () -> animateSpinner(0, () -> setState(RefreshState.None)));
        });
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefreshWithNoMoreData() {
        finishRefresh();
        return setNoMoreData(true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(final boolean success) {
        if (mState != RefreshState.Loading) {
            return this;
        }
        setState(RefreshState.LoadFinish);
        int keep = mFooter == null ? 0 : mFooter.onFinish(this, success);
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onFooterFinish(mFooter, success);
        }
        runAfter(keep, () -> animateSpinner(0, () -> setState(RefreshState.None)));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    private void runAfter(int delayMillis, Runnable action) {
        if (delayMillis > 0) {
            postDelayed(action, delayMillis);
        } else {
            action.run();
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(this, old, state);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onStateChanged(this, old, state);
        }
    }

    // ---- measuring and layout ----

    private int headerHeight() {
        int height = mHeader == null ? 0 : mHeader.getView().getMeasuredHeight();
        return height > 0 ? height : mMinTriggerHeight;
    }

    private int footerHeight() {
        int height = mFooter == null ? 0 : mFooter.getView().getMeasuredHeight();
        return height > 0 ? height : mMinTriggerHeight;
    }

    private int headerMaxDrag() {
        return Math.round(headerHeight() * mHeaderMaxDragRate);
    }

    private int footerMaxDrag() {
        return Math.round(footerHeight() * FOOTER_MAX_DRAG_RATE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isEdgeView(child)) {
                // a header or footer is as high as it asks (its own wrapped height when not fixed)
                LayoutParams lp = child.getLayoutParams();
                int heightSpec = lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int widthSpec = getChildMeasureSpec(widthMeasureSpec,
                        getPaddingLeft() + getPaddingRight(), lp.width);
                child.measure(widthSpec, heightSpec);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                contentWidth = Math.max(contentWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        setMeasuredDimension(
                resolveSize(Math.max(contentWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
                        widthMeasureSpec),
                resolveSize(Math.max(contentHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()),
                        heightMeasureSpec));
    }

    private boolean isEdgeView(View child) {
        return (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            int childTop;
            if (mHeader != null && child == mHeader.getView()) {
                childTop = mHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind
                        ? top + lp.topMargin : top - child.getMeasuredHeight();
            } else if (mFooter != null && child == mFooter.getView()) {
                childTop = mFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind
                        ? bottom - child.getMeasuredHeight() : bottom;
            } else {
                childTop = top + lp.topMargin;
            }
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
        if (mHeader != null && mHeaderInitializedHeight != headerHeight()) {
            mHeaderInitializedHeight = headerHeight();
            mHeader.onInitialized(mKernel, mHeaderInitializedHeight, headerMaxDrag());
        }
        if (mFooter != null && mFooterInitializedHeight != footerHeight()) {
            mFooterInitializedHeight = footerHeight();
            mFooter.onInitialized(mKernel, mFooterInitializedHeight, footerMaxDrag());
        }
        applySpinner();
    }

    /** Header and footer show only in the space that the moved content leaves. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean header = mHeader != null && child == mHeader.getView();
        boolean footer = mFooter != null && child == mFooter.getView();
        if (!header && !footer) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int save = canvas.save();
        if (header) {
            canvas.clipRect(0, 0, getWidth(), getPaddingTop() + Math.max(mSpinner, 0));
        } else {
            canvas.clipRect(0, getHeight() - getPaddingBottom() + Math.min(mSpinner, 0), getWidth(), getHeight());
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return result;
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader != null && child == mHeader.getView()) {
                child.setTranslationY(mHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : Math.max(mSpinner, 0));
            } else if (mFooter != null && child == mFooter.getView()) {
                child.setTranslationY(mFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : Math.min(mSpinner, 0));
            } else {
                child.setTranslationY(mSpinner);
            }
        }
        invalidate();
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // ---- moving ----

    private void moveSpinner(int spinner, boolean isDragging) {
        int old = mSpinner;
        mSpinner = spinner;
        applySpinner();
        if (spinner > 0 || old > 0) {
            int offset = Math.max(spinner, 0);
            int height = headerHeight();
            if (isDragging && mState.ordinal() <= RefreshState.ReleaseToRefresh.ordinal()) {
                setState(offset == 0 ? RefreshState.None
                        : offset >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            }
            if (mHeader != null) {
                mHeader.onMoving(isDragging, offset * 1f / height, offset, height, headerMaxDrag());
            }
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderMoving(mHeader, isDragging, offset * 1f / height, offset, height, headerMaxDrag());
            }
        }
        if (spinner < 0 || old < 0) {
            int offset = Math.max(-spinner, 0);
            int height = footerHeight();
            if (isDragging && (mState == RefreshState.None || mState == RefreshState.PullUpToLoad
                    || mState == RefreshState.ReleaseToLoad)) {
                setState(offset == 0 ? RefreshState.None
                        : offset >= height ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
            if (mFooter != null) {
                mFooter.onMoving(isDragging, offset * 1f / height, offset, height, footerMaxDrag());
            }
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onFooterMoving(mFooter, isDragging, offset * 1f / height, offset, height, footerMaxDrag());
            }
        }
    }

    private void animateSpinner(int to, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSpinner == to) {
            mAnimator = null;
            if (end != null) {
                end.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mSpinner, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    /** Runs when the finger lets go of a pull. */
    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            final int height = headerHeight();
            animateSpinner(height, () -> {
                setState(RefreshState.Refreshing);
                if (mHeader != null) {
                    mHeader.onReleased(this, height, headerMaxDrag());
                    mHeader.onStartAnimator(this, height, headerMaxDrag());
                }
                if (mMultiPurposeListener != null) {
                    mMultiPurposeListener.onHeaderReleased(mHeader, height, headerMaxDrag());
                    mMultiPurposeListener.onHeaderStartAnimator(mHeader, height, headerMaxDrag());
                }
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(this);
                }
                if (mMultiPurposeListener != null && mMultiPurposeListener != mRefreshListener) {
                    mMultiPurposeListener.onRefresh(this);
                }
            });
        } else if (mState == RefreshState.ReleaseToLoad && !mNoMoreData) {
            final int height = footerHeight();
            animateSpinner(-height, () -> {
                setState(RefreshState.Loading);
                if (mFooter != null) {
                    mFooter.onReleased(this, height, footerMaxDrag());
                    mFooter.onStartAnimator(this, height, footerMaxDrag());
                }
                if (mMultiPurposeListener != null) {
                    mMultiPurposeListener.onFooterReleased(mFooter, height, footerMaxDrag());
                    mMultiPurposeListener.onFooterStartAnimator(mFooter, height, footerMaxDrag());
                }
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore(this);
                }
                if (mMultiPurposeListener != null && mMultiPurposeListener != mLoadMoreListener) {
                    mMultiPurposeListener.onLoadMore(this);
                }
            });
        } else {
            animateSpinner(0, () -> setState(RefreshState.None));
        }
    }

    // ---- touch ----

    private boolean canPullDown(float x, float y) {
        return mEnableRefresh && mHeader != null && mState == RefreshState.None
                && !contentCanScroll(-1, x, y);
    }

    private boolean canPullUp(float x, float y) {
        if (!mEnableLoadMore || mFooter == null || mState != RefreshState.None || contentCanScroll(1, x, y)) {
            return false;
        }
        // content that cannot scroll up either does not fill the layout
        return mEnableLoadMoreWhenContentNotFull || contentCanScroll(-1, x, y);
    }

    private boolean contentCanScroll(int direction, float x, float y) {
        if (mContent == null) {
            return false;
        }
        return canScroll(mContent, direction, x - mContent.getLeft() - mContent.getTranslationX(),
                y - mContent.getTop() - mContent.getTranslationY());
    }

    /** Whether the view, or one of its descendants under the point, can scroll that way. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float childX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float childY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (childX >= 0 && childY >= 0 && childX < child.getWidth() && childY < child.getHeight()
                        && canScroll(child, direction, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts a drag when the finger has moved vertically far enough and the content lets it. */
    private boolean tryStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && canPullDown(mDownX, mDownY)) {
            mDragDirection = 1;
        } else if (dy < 0 && canPullUp(mDownX, mDownY)) {
            mDragDirection = -1;
        } else {
            return false;
        }
        mDragStartY = mDownY + mDragDirection * mTouchSlop;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDragDirection != 0 || tryStartDrag(ev);
            default:
                return mDragDirection != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                return isEnabled();
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0 && !tryStartDrag(ev)) {
                    return true;
                }
                int pulled = Math.round((ev.getY() - mDragStartY) * DRAG_RATE);
                int spinner = mDragDirection > 0
                        ? Math.max(0, Math.min(pulled, headerMaxDrag()))
                        : Math.min(0, Math.max(pulled, -footerMaxDrag()));
                moveSpinner(spinner, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    mDragDirection = 0;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }
}
