/*
 * Chooses between the normal and the horizontal variant of item layouts, then inflates the chosen
 * one. toHorizontalLayout maps eight known card layouts to their horizontal versions when
 * GCDefaultConst.isHorizontalStyle() is true, and returns every other id unchanged. Both inflate
 * overloads run the id through that mapping first.
 */
package com.galvivo.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.bird.R;

/**
 * 布局主要分为水平与垂直两种风格
 */
public class LayoutStyleUtils {


    public static View inflate(Context context, int layoutId) {
        // With a null root, the view comes back unattached, and the layout params of its root
        // element are not applied.
        return inflate(context, layoutId, null);
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        int realId = toHorizontalLayout(layoutId);
        // With a non-null root, LayoutInflater attaches the view to it and returns root instead of
        // the new view.
        return LayoutInflater.from(context).inflate(realId, root);
    }

    public static int toHorizontalLayout(int layoutId) {
        // The checks run one after another, but each swapped-in id is a different resource from
        // every later original, so at most one replacement happens; for example,
        // feed_grid_card_item becomes feed_grid_card_horiz_item.
        if (GCDefaultConst.isHorizontalStyle()) {
            if (layoutId == R.layout.movie_spot_grid_card_item) {
                layoutId = R.layout.movie_spot_grid_horiz_card_item;
            }

            if (layoutId == R.layout.feed_grid_hits_card_item) {
                layoutId = R.layout.feed_grid_hits_horiz_card_item;
            }

            if (layoutId == R.layout.vips_movie_card_impl) {
                layoutId = R.layout.vips_movie_card_horiz_impl;
            }

            if (layoutId == R.layout.feed_grid_card_item) {
                layoutId = R.layout.feed_grid_card_horiz_item;
            }

            if (layoutId == R.layout.vips_horizontal_card_item) {
                layoutId = R.layout.vips_horizontal_horiz_card_item;
            }

            if (layoutId == R.layout.search_movie_card_impl) {
                layoutId = R.layout.search_movie_horiz_card_impl;
            }

            if (layoutId == R.layout.find_movie_item_card_impl) {
                layoutId = R.layout.find_movie_item_card_horiz_impl;
            }

            if (layoutId == R.layout.planet_movie_2_impl) {
                layoutId = R.layout.planet_movie_2_horiz_impl;
            }
        }
        return layoutId;
    }
}
