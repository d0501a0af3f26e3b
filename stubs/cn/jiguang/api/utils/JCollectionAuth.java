// Stand-in for JCore's consent switch: JPushInterface.init registers only while it is on.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static boolean auth = true;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }

    public static boolean isAuth() {
        return auth;
    }
}
