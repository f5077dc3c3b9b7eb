/*
 * Factory the banner calls once for each page it instantiates, to get a fresh holder.
 */
package com.vellatra.mj.majia4.widget.banner;

/**
 * 为每一页创建 Holder
 */
public interface CBViewHolderCreator<H> {

    H createHolder();
}
