package com.cynolia.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.solledex.util.SP;
import com.cynolia.android.R;
import com.cynolia.library.view.BubbleView;

/**
 * Bottom tab bar. Each direct child is one tab, and its index is the tab position. Only positions
 * 0, 1, 3 and 4 have icons that animate on selection.
 */
public class BottomNavView extends LinearLayoutCompat {


    OnNavClickListener mOnNavClickListener;
    private ImageView homeIcon,categoryIcon, iconTabCustomer;
    private TextView homeTxt,categoryTxt;
    private ImageView homeSelectIcon,categorySelectIcon;
    /**
     * This is the selected tab. It is -1 until the first select, so that call has nothing to
     * deselect.
     */
    private int LAST_POSITION = -1;
    private boolean homeTabChangeFlag=true;
    private ImageView cartIcon;
    private TextView cartTxt;
    private ImageView cartSelectIcon;
    private static final int ANIM_DURATION = 300;

    private ImageView centerIcon;
    private TextView centerTxt;
    private ImageView centerSelectIcon;


    private RelativeLayout cartLayout;
    private BubbleView cartBubbleView, mineBubbleView, consultBubbleView;
    private static boolean isAniming = false;
    private ImageView imNavNew;
    ObjectAnimator iconTabCustomerAnimation;

    public BottomNavView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayoutCompat.HORIZONTAL);
        View navigatior = inflate(context, R.layout.layout_bottom_navigator, this);
        homeIcon = navigatior.findViewById(R.id.icon_tab_home);
        homeSelectIcon = navigatior.findViewById(R.id.icon_tab_home_select);
        homeTxt = navigatior.findViewById(R.id.tv_tab_home);
        categoryIcon = navigatior.findViewById(R.id.icon_tab_category);
        categoryTxt = navigatior.findViewById(R.id.tv_tab_category);
        cartIcon = navigatior.findViewById(R.id.icon_tab_purchase);
        cartTxt = navigatior.findViewById(R.id.tv_tab_purchase);
        centerIcon = navigatior.findViewById(R.id.icon_tab_center);
        centerTxt = navigatior.findViewById(R.id.tv_tab_center);

        categorySelectIcon = navigatior.findViewById(R.id.icon_tab_category_select);
        cartSelectIcon = navigatior.findViewById(R.id.icon_tab_purchase_select);
        centerSelectIcon = navigatior.findViewById(R.id.icon_tab_center_select);
        cartLayout = navigatior.findViewById(R.id.layout_cart);
        imNavNew = navigatior.findViewById(R.id.img_nav_new);
        iconTabCustomer =  navigatior.findViewById(R.id.icon_tab_customer);
        // This is null only if the layout lacks icon_tab_customer, and setImUnReadNumber checks
        // for that.
        iconTabCustomerAnimation = getAlphaAnimationIn(iconTabCustomer);
        cartBubbleView = new BubbleView(context, cartLayout, 1, null);
        cartBubbleView.setSpSize(10);
        cartBubbleView.setMargin(12f, 0);

        mineBubbleView = new BubbleView(context, centerIcon);
        consultBubbleView = new BubbleView(context, iconTabCustomer);

        // Selects home at start, which sets LAST_POSITION to 0.
        select(0);
        // A tap reports the child's index. setOnNavClickListener must be called before any tap,
        // because the listener is called without a null check.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            View child = getChildAt(position);
            child.setOnClickListener((v) -> {
                mOnNavClickListener.onNavClick(position, v);
            });
        }
        // Shows the IM new mark unless the "im_new" preference reads true.
        if(!SP.INSTANCE.getBoolean("im_new")){
            imNavNew.setVisibility(VISIBLE);
        }
    }

    public BottomNavView(@NonNull Context context) {
        this(context,null);
    }

    public BottomNavView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }


    /**
     * Positions outside 0 to getChildCount()-1 are ignored and LAST_POSITION is left unchanged.
     * Selecting the current tab again does nothing.
     */
    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            if (i==position) {
                if (LAST_POSITION != position) {
                    //判断不是重复按的
                    setSelectAnimation(position, true);
                }
                //非第一次进来的
                if (LAST_POSITION!=-1 && LAST_POSITION != position) {
                    // Fades the previous tab back to its plain icon while the new one animates in.
                    setSelectAnimation(LAST_POSITION, false);
                }
                // This is stored even for positions without icons, such as 2. A later deselect of
                // such a position returns without doing anything.
                LAST_POSITION = position;
            }
        }
    }


    /**
     * Zero or negative counts are passed on as 0.
     */
    public void setCartNumber(int num) {
        if (cartBubbleView != null) {
            if (num > 0) {
                cartBubbleView.setNum(num);
            } else {
                cartBubbleView.setNum(0);
            }
        }
    }


    /**
     * true starts the endless blink of the customer icon. false cancels it and sets alpha back to
     * 1, because cancel leaves the icon at whatever alpha it had reached.
     */
    public void setImUnReadNumber(boolean isUnRead) {
        if(isUnRead){
            if(iconTabCustomerAnimation != null){
                iconTabCustomerAnimation.setFloatValues(1f,0f);
                iconTabCustomerAnimation.start();
            }
        }else{
            if(iconTabCustomerAnimation != null){
                iconTabCustomerAnimation.cancel();
                iconTabCustomer.setAlpha(1f);
            }
        }
    }

    /**
     * Returns null for a null view. Each cycle fades from opaque to transparent in 800 ms and
     * restarts at opaque. It repeats until cancelled.
     */
    public  ObjectAnimator getAlphaAnimationIn(View targetView) {
        if(targetView==null){
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha", 1.0f, 0.0f);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(800);
        return animator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (iconTabCustomerAnimation != null) iconTabCustomerAnimation.cancel();
    }
    /**
     * IM 新标记是否显示
     * */
    public void setImNewVisible(boolean isvisible){
        if (!isvisible) {
            imNavNew.setVisibility(View.GONE);
        }else {
            imNavNew.setVisibility(VISIBLE);
        }
    }


    /**
     * Sets the selected state on the view and, recursively, on all of its descendants.
     */
    private void selectChild(View view, boolean selected) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.setSelected(selected);
            for (int i = 0; i < group.getChildCount(); i++) {
                selectChild(group.getChildAt(i), selected);
            }
        } else {
            view.setSelected(selected);
        }
    }


    /**
     * show=true pops in the selected icon: scale goes 0 → 1.2 → 1.0 over 400 ms and alpha fades in
     * over 200 ms. The plain icon fades out, and the text turns from black to blue over 300 ms.
     * show=false swaps the icon alphas over 300 ms and hides the selected icon at the end.
     */
    private void setSelectAnimation(int position, boolean show) {
        ImageView animIcon = null;
        ImageView staticIcon = null;
        TextView txt = null;
        if (position == 0) {
            animIcon = homeSelectIcon;
            staticIcon = homeIcon;
            txt = homeTxt;
        } else if (position == 1) {
            animIcon = categorySelectIcon;
            staticIcon = categoryIcon;
            txt = categoryTxt;
        } else if (position == 3) {
            animIcon = cartSelectIcon;
            staticIcon = cartIcon;
            txt = cartTxt;
        } else if (position == 4) {
            animIcon = centerSelectIcon;
            staticIcon = centerIcon;
            txt = centerTxt;
        }

        // Positions with no mapping, such as 2 or anything above 4, have nothing to animate.
        if (animIcon == null || txt == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (show) {
            //显示选中的图标
            animIcon.setVisibility(View.VISIBLE);
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(animIcon, "scaleX", 0, 1.2f, 1.0f).setDuration(400);
            animScaleX.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(animIcon, "scaleY", 0, 1.2f, 1.0f).setDuration(400);
            animScaleY.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator animAlphaSelected = ObjectAnimator.ofFloat(animIcon, "alpha", 0, 1).setDuration(200);
            animAlphaSelected.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator animAlphaUnSelected = ObjectAnimator.ofFloat(staticIcon, "alpha", 1, 0).setDuration(200);
            animAlphaUnSelected.setInterpolator(new AccelerateDecelerateInterpolator());
            // ArgbEvaluator blends each colour channel separately. Without it, the packed int
            // would be interpolated as a plain number and pass through unrelated colours.
            ValueAnimator color = ObjectAnimator.ofInt(txt, "textColor", 0xFF000000, 0xFF0066FF).setDuration(ANIM_DURATION);
            color.setEvaluator(new ArgbEvaluator());
            animatorSet.playTogether(animScaleX, animScaleY, animAlphaSelected, animAlphaUnSelected, color);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();
        } else {

            ObjectAnimator animAlphaSelected = ObjectAnimator.ofFloat(animIcon, "alpha", 1, 0).setDuration(300);
            animAlphaSelected.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator animAlphaUnSelected = ObjectAnimator.ofFloat(staticIcon, "alpha", 0, 1).setDuration(300);
            animAlphaUnSelected.setInterpolator(new AccelerateDecelerateInterpolator());
            ValueAnimator color = ObjectAnimator.ofInt(txt, "textColor", 0xFF0099FF, 0xFF333333).setDuration(ANIM_DURATION);
            color.setEvaluator(new ArgbEvaluator());
            animatorSet.playTogether(animAlphaSelected, animAlphaUnSelected, color);
            // A final copy is needed so the listener below can use it.
            final ImageView finalIcon = animIcon;
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //隐藏选中的图标
                    finalIcon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

            });

            animatorSet.start();
        }
    }

    public void setHomeTabStyle(int dimension,boolean existActivity){

    }
    public void setMineNumber(boolean hasUnreadMessage) {
    }

    /**
     * position is the index of the tapped child within this layout.
     */
    public interface OnNavClickListener {
        public void onNavClick(int position, View v);
    }

    public void setOnNavClickListener(OnNavClickListener onNavClickListener) {
        this.mOnNavClickListener = onNavClickListener;
    }

}
