/*
 * Gives a text view a rounded, bordered background built in code, with a separate fill color while
 * pressed. Values come from styled attributes at construction and from setters later. Each setter
 * stores its value and calls updateDrawable, which rebuilds both state drawables and installs them
 * as a StateListDrawable background. Each state drawable layers a solid rounded fill under a
 * rounded ring in the border color.
 */
package com.cynolia.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cynolia.base.R;

public class CustomTextView extends AppCompatTextView {



    /**
     * Color defaults are color ints: -1 is opaque white, and 0 is fully transparent, which also
     * marks a pressed color that was never set.
     */
    private static final int BG_COLOR_DEF = -1;
    private static final int BG_COLOR_PRESSED_DEF = 0;
    private static final int BORDERLINE_SIZE_DEF = 0;
    private static final int BORDERLINE_COLOR_DEF = 0;
    private static final int CORNER_RADIUS_DEF = 0;

    /**
     * Radius and border width are in pixels, as getDimension returns them, and setBorderSize
     * expects pixels too.
     */
    private float cornerRadius = 0;
    private int bgColor = BG_COLOR_DEF;
    private int bgColorPressed = BG_COLOR_PRESSED_DEF;
    private float borderLineSize = BORDERLINE_SIZE_DEF;
    private int borderLineColor = BORDERLINE_COLOR_DEF;

    private Drawable borderDrawable = null;
    private Drawable borderPressedDrawable = null;


    public CustomTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes missing from the XML or the style fall back to the defaults above.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CustomTextView, defStyleAttr, 0
        );
        cornerRadius = a.getDimension(R.styleable.CustomTextView_ctv_buttonRadius, CORNER_RADIUS_DEF);
        bgColor = a.getColor(R.styleable.CustomTextView_ctv_buttonBgColor, BG_COLOR_DEF);
        bgColorPressed = a.getColor(R.styleable.CustomTextView_ctv_buttonBgColorPressed, BG_COLOR_PRESSED_DEF);
        borderLineSize = a.getDimension(R.styleable.CustomTextView_ctv_borderLineSize, BORDERLINE_SIZE_DEF);
        borderLineColor = a.getColor(R.styleable.CustomTextView_ctv_borderLineColor, BORDERLINE_COLOR_DEF);
        a.recycle();

        // A pressed color that is unset or transparent falls back to the normal fill, so both
        // states look the same. This fallback runs only here, so a later setBgColor leaves the
        // pressed color at the old fill.
        if (bgColorPressed == BG_COLOR_PRESSED_DEF) {
            bgColorPressed = bgColor;
        }
        updateDrawable();
    }

    public void setBorderColor(int borderColor) {
        borderLineColor = borderColor;
        updateDrawable();
    }

    public void setBorderSize(float size) {
        borderLineSize = size;
        updateDrawable();
    }


    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        updateDrawable();
    }

    public void setBgColorPressed(int bgColorPressed) {
        this.bgColorPressed = bgColorPressed;
        updateDrawable();
    }

    private void updateDrawable() {
        borderDrawable = createBorderDrawable(cornerRadius, borderLineSize, borderLineColor, bgColor);
        borderPressedDrawable = createBorderDrawable(cornerRadius, borderLineSize, borderLineColor, bgColorPressed);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed is added first because a StateListDrawable uses the first entry that matches,
        // and the empty state set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, borderPressedDrawable);
        stateListDrawable.addState(new int[]{}, borderDrawable);
        setBackground(stateListDrawable);
    }

    private Drawable createSolidDrawable(float cornerRadius, int color) {
        // RoundRectShape takes eight radii, an x and y value for each corner, so one radius is
        // repeated for all four corners.
        float[] outerR = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    private Drawable createBorderDrawable(float cornerRadius, float borderSize, int borderColor, int bgColor) {
        // 构建矩形形状，设置圆角和边框颜色
        float[] outerR = new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        // Inner radii shrink by the border width so the hole's curve follows the outer edge; for
        // example radius 10 and border 2 give inner radii of 8. With the default border size of 0
        // the ring has no width and only the fill shows.
        float[] innerR = new float[] {cornerRadius - borderSize, cornerRadius - borderSize, cornerRadius - borderSize, cornerRadius - borderSize,
                cornerRadius - borderSize, cornerRadius - borderSize, cornerRadius - borderSize, cornerRadius - borderSize};
        // This RectF holds the hole's left, top, right and bottom inset distances, not rectangle
        // coordinates, so the ring is borderSize wide on every side.
        RectF inset = new RectF(borderSize, borderSize, borderSize, borderSize);
        RoundRectShape roundRectShape = new RoundRectShape(outerR, inset, innerR);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(borderColor);
        Drawable bgSolidDrawable = createSolidDrawable(cornerRadius, bgColor);
        // The fill is the bottom layer, so the border ring is drawn over its edge.
        Drawable[] array = new Drawable[2];
        array[0] = bgSolidDrawable;//此处设置需要更换的颜色
        array[1] = drawable;
        LayerDrawable la = new LayerDrawable(array);
        return la;
    }
}
