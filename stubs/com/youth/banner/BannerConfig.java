// Stand-in for banner 1.x (com.youth.banner.BannerConfig).
package com.youth.banner;

/** Styles for {@link Banner#setBannerStyle(int)}. */
public final class BannerConfig {

    /** No indicator of its own. */
    public static final int NOT_INDICATOR = 0;
    /** A row of dots at the bottom, the current page's dot filled. */
    public static final int CIRCLE_INDICATOR = 1;

    private BannerConfig() {
    }
}
