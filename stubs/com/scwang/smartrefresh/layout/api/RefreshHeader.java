// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshHeader).
package com.scwang.smartrefresh.layout.api;

/** Shown above the content while it is pulled down and while it refreshes. */
public interface RefreshHeader extends RefreshInternal {
}
