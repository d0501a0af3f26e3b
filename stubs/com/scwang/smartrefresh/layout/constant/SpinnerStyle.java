// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant.SpinnerStyle).
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while the content is pulled. */
public enum SpinnerStyle {
    /** It moves with the content, sliding in from the edge. */
    Translate,
    /** It stays in place behind the content, uncovered as the content moves away. */
    FixedBehind
}
