// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshFooter).
package com.scwang.smartrefresh.layout.api;

/** Shown below the content while it is pulled up and while more is loaded. */
public interface RefreshFooter extends RefreshInternal {

    /** Told whether everything is loaded; returns whether it shows that. */
    boolean setNoMoreData(boolean noMoreData);
}
