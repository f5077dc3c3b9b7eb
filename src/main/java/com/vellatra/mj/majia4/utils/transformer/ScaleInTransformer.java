/*
 * Scales each ViewPager page by its offset from the centre. A centred page is full size, and the
 * scale shrinks linearly to 0.85 one page away and stays there beyond.
 */
package com.vellatra.mj.majia4.utils.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：当前页原大，两侧的页缩小
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale = MIN_SCALE;
        if (position > -1 && position < 1) {
            // For example, position 0.5 gives 0.85 + 0.15 × 0.5 = 0.925.
            scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
