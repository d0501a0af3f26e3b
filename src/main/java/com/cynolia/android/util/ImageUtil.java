/*
 * Loads images from URLs into views with Glide, showing a placeholder while loading and an error
 * image on failure, and optionally resizing the image or rounding its corners. Each method catches
 * and logs any exception thrown while building or starting the request, so callers never receive
 * it.
 */
package com.cynolia.android.util;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cynolia.android.R;

public class ImageUtil {

    /**
     * The placeholder and error images come from the app's mipmap resources.
     */
    public static void showImage(Context context, String url, ImageView imageView){
        try {
            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(url)
                            .placeholder(R.mipmap.place_holder)).
                    error(R.mipmap.error_holder))
                    .into(imageView);
        }catch (Exception e){
            Log.e("GlideImageLoader Error:",e.getMessage());
        }
    }


    /**
     * Same as the three-argument form, but asks Glide to load the image at width by height pixels
     * instead of the view's size.
     */
    public static void showImage(Context context, String url, ImageView imageView, int width, int height){
        try {
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(url)
                    .placeholder(R.mipmap.place_holder))
                    .override(width, height))
                    .error(R.mipmap.error_holder))
            .into(imageView);
        }catch (Exception e){
            Log.e("GlideImageLoader Error:",e.getMessage());
        }
    }


    /**
     * RoundedCorners(3) gives every corner of the bitmap a 3-pixel radius.
     */
    public static void showRoundCornerImage(Context context, String url, ImageView imageView){
        try {
            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(url)
                            .placeholder(R.mipmap.place_holder))
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(3)))
                    .error(R.mipmap.error_holder))
                    .into(imageView);
        }catch (Exception e){
            Log.e("GlideImageLoader Error:",e.getMessage());
        }
    }

    /**
     * Lets the caller pick the corner radius in pixels, and shows the one errorHolder drawable
     * both while loading and on failure.
     */
    public static void showRoundCornerImage(Context context, String url, ImageView imageView, int radius, int errorHolder){
        try {
            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(url)
                    .placeholder(errorHolder))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                    .error(errorHolder))
                    .into(imageView);
        }catch (Exception e){
            Log.e("GlideImageLoader Error:",e.getMessage());
        }
    }

}
