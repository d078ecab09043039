/*
 * A SwipeRefreshLayout with the code constructor and the one used when inflating from XML, plus
 * its own listener type.
 */
package com.fennovan.fennovan_v1.UI_utils.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新面板，包住卡片list；下拉手势与刷新动画交给支持库的 SwipeRefreshLayout。
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    /**
     * Any implementation is also a SwipeRefreshLayout.OnRefreshListener and so can go to
     * setOnRefreshListener; redeclaring onRefresh adds nothing.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
