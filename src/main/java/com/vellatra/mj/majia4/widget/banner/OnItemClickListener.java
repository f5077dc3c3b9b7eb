/*
 * Receives the adapter position of a clicked banner page.
 */
package com.vellatra.mj.majia4.widget.banner;

/**
 * 轮播页点击
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
