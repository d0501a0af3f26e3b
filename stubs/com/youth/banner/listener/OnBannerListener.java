// Stand-in for banner 1.x (com.youth.banner.listener.OnBannerListener).
package com.youth.banner.listener;

/** Told which image of the banner was tapped (0 is the first image given to setImages). */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
