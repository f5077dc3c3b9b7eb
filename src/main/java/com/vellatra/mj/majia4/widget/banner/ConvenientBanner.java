/*
 * A carousel made of a ViewPager that fills the layout and a row of indicator dots pinned to the
 * bottom. setPages installs an adapter that asks the creator for a new Holder per page, builds
 * that page's view, binds the matching data item and routes clicks to the item listener. Page
 * selection, whether by swiping or by the turning runnable, refreshes the dots. Setters return
 * this for chaining. setPageIndicator must supply two drawable ids before any dots appear, and
 * startTurning and stopTurning control a repeating post on the view's handler.
 */
package com.vellatra.mj.majia4.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager + 底部小圆点，可定时翻页
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private ViewPager viewPager;
    private LinearLayout lyPoint;
    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<T>> creator;
    private int[] indicatorId;
    private OnItemClickListener onItemClickListener;
    /**
     * Bound to the looper of the thread that builds the view; the turning runnable reposts itself
     * here.
     */
    private Handler handler = new Handler();
    /**
     * Delay in milliseconds between automatic page turns, set by startTurning.
     */
    private long turningTime;

    // 自动翻到下一页，最后一页后回到第一页
    private Runnable turning = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to advance. The runnable still reposts, and
            // it reads datas afresh each time, so turning resumes if more pages are set later.
            if (datas.size() > 1) {
                // The modulo wraps back to the first page. With 3 pages, item 2 goes to (2 + 1) %
                // 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size());
            }
            // Keeps rescheduling itself until stopTurning or startTurning removes the pending
            // post.
            handler.postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        lyPoint = new LinearLayout(context);
        // 8dp of padding around the dot row, converted to pixels with the display density.
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        lyPoint.setPadding(p, p, p, p);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Default position is bottom centre; setPageIndicatorAlign can replace the horizontal rule
        // later.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(lyPoint, lp);
        // Keeps the dots in step with the current page for both swipes and automatic turns.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoint();
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        this.creator = holderCreator;
        this.datas = datas;
        // A new adapter each call replaces every page, and initPoint then rebuilds one dot per
        // item.
        viewPager.setAdapter(new BannerAdapter());
        initPoint();
        return this;
    }

    public ConvenientBanner<T> setPageMargin(int margin) {
        viewPager.setPageMargin(margin);
        return this;
    }

    public ConvenientBanner<T> setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(ViewPager.PageTransformer transformer) {
        // false keeps the pages in normal drawing order.
        viewPager.setPageTransformer(false, transformer);
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        lyPoint.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * @param ids {选中, 未选中} 两张小圆点图片
     */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorId = ids;
        initPoint();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) lyPoint.getLayoutParams();
        // Each rule is either set or cleared with 0, so after repeated calls exactly one
        // horizontal alignment is active.
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        // Reapplying the params makes the row lay out again with the new rules.
        lyPoint.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public void startTurning(long time) {
        turningTime = time;
        // Removing first leaves at most one pending post, so calling startTurning twice does not
        // double the turning speed.
        handler.removeCallbacks(turning);
        handler.postDelayed(turning, time);
    }

    public void stopTurning() {
        handler.removeCallbacks(turning);
    }

    // 每页一个小圆点
    private void initPoint() {
        lyPoint.removeAllViews();
        // Without indicator images no dots are added. If setPages runs before setPageIndicator,
        // the row stays empty until setPageIndicator calls this again.
        if (indicatorId == null) return;
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            // 5 px on each side spaces the dots apart.
            point.setPadding(5, 0, 5, 0);
            lyPoint.addView(point);
        }
        updatePoint();
    }

    private void updatePoint() {
        if (indicatorId == null) return;
        for (int i = 0; i < lyPoint.getChildCount(); i++) {
            ImageView point = (ImageView) lyPoint.getChildAt(i);
            // Index 0 of indicatorId is the selected image and index 1 the unselected one. Only
            // the dot at the current item gets index 0.
            point.setImageResource(i == viewPager.getCurrentItem() ? indicatorId[0] : indicatorId[1]);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per data item, with no looping past the last page.
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each instantiation builds a new holder and a new view; nothing is recycled.
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, datas.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the page is built, while the listener is read at
                    // click time, so the listener can be set after setPages.
                    if (onItemClickListener != null) onItemClickListener.onItemClick(position);
                }
            });
            container.addView(view);
            // Returning the view itself as the key lets isViewFromObject compare by identity and
            // lets destroyItem cast it back.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
