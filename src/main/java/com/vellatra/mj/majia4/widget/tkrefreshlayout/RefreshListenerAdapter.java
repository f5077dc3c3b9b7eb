/*
 * Callback base for the refresh layout with empty bodies, so a subclass overrides only the events
 * it handles.
 */
package com.vellatra.mj.majia4.widget.tkrefreshlayout;

/**
 * 刷新/加载回调，按需覆写
 */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
