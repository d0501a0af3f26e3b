// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.CommonUtil).
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;
import android.content.res.Resources;

public final class CommonUtil {

    private CommonUtil() {
    }

    /** Pixels for this many dp, rounded; a null context uses the system's display density. */
    public static int dip2px(Context context, float dpValue) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return (int) (dpValue * resources.getDisplayMetrics().density + 0.5f);
    }
}
