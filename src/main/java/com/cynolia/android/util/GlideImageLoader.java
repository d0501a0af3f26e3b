/*
 * Adapts Glide to the banner library's image-loading hook, so each banner image is loaded by Glide
 * into the given view.
 */
package com.cynolia.android.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cynolia.library.util.loge.Loge;
import com.youth.banner.loader.ImageLoader;

/**
 * 使用Glide加载图片
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            Glide.with(context).load(path).into(imageView);
        } catch (Exception e) {
            // Appending "" turns a null exception message into the text "null", so the logger
            // never receives a null message from here.
            Loge.get().e("GlideImageLoader Error:", e.getMessage() + "");
        }
    }
}
