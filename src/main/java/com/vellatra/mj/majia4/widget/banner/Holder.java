/*
 * One banner page: createView builds the view and UpdateUI binds a data item to it.
 */
package com.vellatra.mj.majia4.widget.banner;

import android.content.Context;
import android.view.View;

/**
 * 轮播一页的视图
 */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
