// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshKernel).
package com.scwang.smartrefresh.layout.api;

/** Handed to a header or footer when it is set up: the layout that hosts it. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
