// Stand-in for banner 1.x (com.youth.banner.Banner).
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through images, one per page, going on by itself every few seconds and wrapping from the
 * last image to the first. Set it up with setImages, setImageLoader and the listeners, then call
 * {@link #start()}. Positions given to the listeners are indexes into the image list.
 */
public class Banner extends FrameLayout {

    /**
     * Fixed in this stub, while the real Banner lets setDelayTime change the interval.
     */
    private static final int DELAY_MILLIS = 3000;

    /** The images given to setImages; null until then. */
    private List<Object> imageUrls;
    private ImageLoader imageLoader;
    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (count() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, DELAY_MILLIS);
            }
        }
    };
    private boolean started;
    private int lastReported = -1;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Ignores the XML attributes, such as delay time and indicator size, that the real Banner
     * reads from attrs.
     */
    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(new PageListener());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicator, lp);
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls = imageUrls == null ? null : new ArrayList<>(imageUrls);
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** {@link BannerConfig#NOT_INDICATOR} or {@link BannerConfig#CIRCLE_INDICATOR}. */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
        return this;
    }

    /** Told of page changes, with positions that index the image list. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** Shows the first image and starts paging. */
    public Banner start() {
        handler.removeCallbacks(autoPlay);
        lastReported = -1;
        viewPager.setAdapter(new ImagesAdapter());
        viewPager.setCurrentItem(count() > 1 ? 1 : 0, false);
        buildIndicator();
        report(0);
        started = true;
        startAutoPlay();
        return this;
    }

    private int count() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    /**
     * With more than one image, page 0 repeats the last image and the page after the last repeats
     * the first one, so that paging goes round; on landing there the pager jumps to the real page.
     */
    private int realPosition(int page) {
        int count = count();
        return count <= 1 ? page : (page - 1 + count) % count;
    }

    private void report(int position) {
        if (count() == 0 || position == lastReported) {
            return;
        }
        lastReported = position;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackground(dot(i == position));
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // Any style but CIRCLE_INDICATOR hides the indicator in this stub, while the real Banner
        // also draws number and title indicators.
        if (bannerStyle != BannerConfig.CIRCLE_INDICATOR || count() <= 1) {
            indicator.setVisibility(GONE);
            return;
        }
        indicator.setVisibility(VISIBLE);
        int size = dp(6);
        for (int i = 0; i < count(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            dot.setBackground(dot(false));
            indicator.addView(dot, lp);
        }
    }

    private static GradientDrawable dot(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(selected ? 0xFFFFFFFF : 0x88FFFFFF);
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Private in this stub, while the real Banner has public startAutoPlay and stopAutoPlay and an
     * isAutoPlay setting.
     */
    private void startAutoPlay() {
        handler.removeCallbacks(autoPlay);
        if (started && count() > 1 && isAttachedToWindow()) {
            handler.postDelayed(autoPlay, DELAY_MILLIS);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(autoPlay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    /** A finger on the banner holds the paging until it lifts. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    private final class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null && count() > 0) {
                pageChangeListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int count = count();
            if (count > 1 && (position == 0 || position == count + 1)) {
                // the copy at either end: the real page is reported once the pager jumps there
                return;
            }
            report(realPosition(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            int count = count();
            if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                int page = viewPager.getCurrentItem();
                if (page == 0) {
                    viewPager.setCurrentItem(count, false);
                } else if (page == count + 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    private final class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = count();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            final int position = realPosition(page);
            Context context = container.getContext();
            ImageView imageView = imageLoader != null ? imageLoader.createImageView(context) : new ImageView(context);
            if (imageLoader != null) {
                imageLoader.displayImage(context, imageUrls.get(position), imageView);
            }
            imageView.setOnClickListener(v -> {
                if (bannerListener != null) {
                    bannerListener.OnBannerClick(position);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
