/*
 * Loads each banner image into its view through Glide, logging any exception raised while starting
 * the load.
 */
package com.cynolia.android.util;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class BannerGlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            try {
                Glide.with(context).load(path).
                        into(imageView);
            } catch (Exception e) {
                // Concatenating with "" turns a null message into the text "null" before logging.
                Log.e("GlideImageLoader Error:", "" + e.getMessage());
            }

        }
    }
