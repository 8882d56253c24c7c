package com.bratatia.car.page.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A PagerAdapter that works like a list adapter: pages are built by getView, and a page destroyed by
 * the pager is kept and handed back to getView as convertView for the next page.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final Deque<View> mScrap = new ArrayDeque<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, mScrap.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrap.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after notifyDataSetChanged, so a changed list shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
