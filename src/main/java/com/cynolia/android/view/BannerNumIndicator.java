/*
 * Shows the current page over a Banner as text like "3/5", inside this LinearLayout. bindBanner
 * reads the banner's private imageUrls list by reflection to get the page total. It then inflates
 * the number view, adds it to this layout, and installs a page change listener that rewrites the
 * text on each selection. The total is read once, so images set on the banner later are not
 * counted.
 */
package com.cynolia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.solledex.widget.button.TextButton;
import com.blankj.utilcode.util.ReflectUtils;
import com.cynolia.android.R;
import com.youth.banner.Banner;

import java.util.List;

/**
 * 导入banner使用
 */
public class BannerNumIndicator extends LinearLayout {

    private View numIndicator;
    private TextButton btnNum;
    private int size;

    public BannerNumIndicator(Context context) {
        this(context, null);
    }

    public BannerNumIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerNumIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerNumIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * 需要几个点
     */
    private int count;

    public void setChildCount(int count) {
        this.count = count;
    }

    /**
     * 选中的
     */
    private int selectedChildResId;

    public void setSelectedChildResId(int resId) {
        this.selectedChildResId = resId;
    }

    /**
     * 未选中的
     */
    private int unSelectedChildResId;

    public void setUnSelectedChildResId(int resId) {
        this.unSelectedChildResId = resId;
    }


    /**
     * 需要在banner 调用setImages后调用这个 不然 就取不到 总数
     *
     * @param banner
     */
    public void bindBanner(Banner banner) {
        //通过反射 去获取总数
        List mImagePaths = (List) ReflectUtils.reflect(banner).field("imageUrls").get();
        // A null list leaves size at 0 and btnNum unset, so no number view is added.
        if (mImagePaths != null) {
            size = mImagePaths.size();
            //初始化数字指示器
            numIndicator = LayoutInflater.from(getContext()).inflate(R.layout.indicator_banner_num, this, false);
            btnNum = numIndicator.findViewById(R.id.tv_num);
            // The text starts at page one, so a banner with five images first shows 1/5.
            btnNum.setText("1/" + size);
            addView(numIndicator);
        }
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // size stays 0 when no image list was found, and btnNum was then never inflated,
                // so this check keeps the listener from touching a null view.
                if (size != 0) {
                    // Positions start at 0, so position 2 in a five-image banner shows 3/5.
                    btnNum.setText((position + 1) + "/" + size);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
