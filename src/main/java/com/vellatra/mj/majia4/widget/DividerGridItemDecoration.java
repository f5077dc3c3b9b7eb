/*
 * Draws a 1px light line below and to the right of every visible RecyclerView child.
 * getItemOffsets reserves that 1px on the right and bottom of each item, so onDraw paints into the
 * gap and does not cover item content.
 */
package com.vellatra.mj.majia4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的分割线：每格右边和下边各一条 1px 浅色线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();

    public DividerGridItemDecoration(Context context) {
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 1, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft(), top = child.getTop(), right = child.getRight(), bottom = child.getBottom();
            // The bottom line runs to right + 1 so that it meets the right-hand line at the
            // corner. A child spanning 0,0 to 100,50 gets a bottom line filling x 0–101, y 50–51.
            c.drawRect(left, bottom, right + 1, bottom + 1, paint);
            c.drawRect(right, top, right + 1, bottom, paint);
        }
    }
}
