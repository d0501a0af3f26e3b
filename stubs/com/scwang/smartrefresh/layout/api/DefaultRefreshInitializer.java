// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Runs on every SmartRefreshLayout when it is created, to set its defaults. */
public interface DefaultRefreshInitializer {
    void initialize(Context context, RefreshLayout layout);
}
