// Stand-in for the ImagePicker fork (com.pic.picker.loader.ImageLoader).
package com.pic.picker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/** How the app shows picker images; set on ImagePicker. */
public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
