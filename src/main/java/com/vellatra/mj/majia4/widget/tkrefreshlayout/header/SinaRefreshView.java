/*
 * A centred header row with a 20dp progress spinner followed by a refreshing label, padded 12dp
 * above and below. Each dp value is multiplied by the display density to get pixels.
 */
package com.vellatra.mj.majia4.widget.tkrefreshlayout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 刷新时显示的头部：进度圈 + 文字
 */
public class SinaRefreshView extends LinearLayout {

    public SinaRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, p, 0, p);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView tv = new TextView(context);
        tv.setText("正在刷新...");
        // The same 12dp gap separates the label from the spinner.
        tv.setPadding(p, 0, 0, 0);
        addView(tv);
    }
}
