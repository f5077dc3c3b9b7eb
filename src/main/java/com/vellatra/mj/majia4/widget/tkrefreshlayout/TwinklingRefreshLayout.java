/*
 * A vertical layout that wraps one scrolling child and turns vertical drags into refresh or
 * load-more callbacks. onInterceptTouchEvent takes over the gesture once the finger moves past the
 * touch slop toward an edge the child can no longer scroll. onTouchEvent then decides on release
 * whether the drag went past 60dp. Two flags block repeat callbacks until finishRefreshing or
 * finishLoadmore clears them, and the optional header is shown only while a refresh is running.
 */
package com.vellatra.mj.majia4.widget.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 包着一个列表的刷新布局：列表在顶部时下拉刷新，在底部时上拉加载更多
 */
public class TwinklingRefreshLayout extends LinearLayout {

    private View headerView;
    private View child;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean refreshing, loading;
    private float downY;
    private int touchSlop, pullDistance;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp minimum drag, in pixels, needed at release to trigger an action.
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken before any header is inserted at index 0, so this stays the scrolling child even
        // after setHeaderView.
        child = getChildAt(0);
    }

    public void setHeaderView(View view) {
        if (headerView != null) removeView(headerView);
        headerView = view;
        // Matches the header's visibility to the current state, so a header set during a refresh
        // shows at once.
        view.setVisibility(refreshing ? VISIBLE : GONE);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void startRefresh() {
        // Ignores repeat triggers while a refresh is running; only finishRefreshing clears the
        // flag.
        if (refreshing) return;
        refreshing = true;
        if (headerView != null) headerView.setVisibility(VISIBLE);
        if (listener != null) listener.onRefresh(this);
    }

    private void startLoadmore() {
        if (loading) return;
        loading = true;
        if (listener != null) listener.onLoadMore(this);
    }

    public void finishRefreshing() {
        refreshing = false;
        if (headerView != null) headerView.setVisibility(GONE);
    }

    public void finishLoadmore() {
        loading = false;
    }

    // 手指移动的方向上列表已到头时才接管触摸，拉过 min 才算数
    private boolean canPull(float dy, int min) {
        // Positive dy is a downward drag, accepted only when the child cannot scroll up any
        // further, that is, when it is at the top.
        if (dy > min) return !child.canScrollVertically(-1);
        // An upward drag counts only when load-more is enabled and the child is at the bottom.
        // With min 24 px, dy -30 qualifies and dy -10 does not; any dy between -min and min
        // returns false.
        return dy < -min && enableLoadmore && !child.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point without intercepting, so the child still receives taps
                // and short moves.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true, the rest of the gesture goes to onTouchEvent. That
                // method never sees this down event, so it reuses the downY recorded here.
                return canPull(ev.getY() - downY, touchSlop);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Set here for gestures that reach this view directly without being intercepted.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                // Rechecks at release against the larger 60dp threshold and the current edge
                // state, so a short pull does nothing.
                if (canPull(dy, pullDistance)) {
                    if (dy > 0) startRefresh();
                    else startLoadmore();
                }
                break;
        }
        // Returning true keeps later events of the gesture coming here through release.
        return true;
    }
}
