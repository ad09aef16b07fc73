package com.galvivo.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a list of views; getViewMap holds the page views by position.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final SparseArray<View> viewMap = new SparseArray<>();

    public ViewPagerAdapter(List<View> views) {
        for (int i = 0; i < views.size(); i++) {
            viewMap.put(i, views.get(i));
        }
    }

    public SparseArray<View> getViewMap() {
        return viewMap;
    }

    @Override
    public int getCount() {
        return viewMap.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewMap.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
