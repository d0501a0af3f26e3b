package com.solledex.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.solledex.R;

/**
 * A text button on a filled card with round corners: blue with white text unless the layout gives its own
 * background colour or text colour, a little darker while pressed. The login screens grey it out while their
 * input is incomplete with setBgColor and updateDrawable; the cart sets bgColor and bgColorPressed.
 *
 * <p>In Java so that Kotlin callers can both call setBgColor and assign bgColor.
 */
public class TextButton extends AppCompatTextView {

    private int bgColor;
    private Integer bgColorPressed;
    private final float radius;

    public TextButton(Context context) {
        this(context, null);
    }

    public TextButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 4 * getResources().getDisplayMetrics().density;
        TypedArray given = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textColor, android.R.attr.gravity});
        if (!given.hasValue(0)) setTextColor(Color.WHITE);
        if (!given.hasValue(1)) setGravity(Gravity.CENTER);
        given.recycle();
        bgColor = getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) getBackground()).getColor()
                : ContextCompat.getColor(context, R.color.blue_light);
        updateDrawable();
    }

    public int getBgColor() {
        return bgColor;
    }

    /** The fill colour, painted at once. */
    public void setBgColor(int color) {
        bgColor = color;
        updateDrawable();
    }

    /** The fill colour while pressed: the fill colour a little darker unless set. */
    public int getBgColorPressed() {
        if (bgColorPressed != null) return bgColorPressed;
        return Color.argb(Color.alpha(bgColor), Color.red(bgColor) * 9 / 10,
                Color.green(bgColor) * 9 / 10, Color.blue(bgColor) * 9 / 10);
    }

    public void setBgColorPressed(int color) {
        bgColorPressed = color;
        updateDrawable();
    }

    /** Paints the card again in the fill colours set. */
    public void updateDrawable() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, card(getBgColorPressed()));
        states.addState(new int[]{}, card(bgColor));
        setBackground(states);
    }

    private GradientDrawable card(int color) {
        GradientDrawable card = new GradientDrawable();
        card.setColor(color);
        card.setCornerRadius(radius);
        return card;
    }
}
