package com.galvivo.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.views.episode_pager.EpisodeTitleView;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.IPagerLayout;
import com.galvivo.views.view_pager.PagerHostLayout;
import com.galvivo.views.view_pager.PagerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PagerHostLayoutTest {

    public static class EpisodeHost extends PagerHostLayout<EpisodeTitleView> {
        public EpisodeHost(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return com.galvivo.bird.R.layout.episode_host_layout;
        }
    }

    public static class Page extends PagerLayout {
        boolean visible;

        public Page(Context context) {
            super(context);
        }

        @Override
        protected void onViewInflated(View inflatedView) {
        }

        @Override
        public int getLayoutId() {
            return com.galvivo.bird.R.layout.simple_linear_layout;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            visible = isVisibleToUser;
        }
    }

    @Test
    public void showsTitlesAndPagesAndSwitchesOnTitleTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EpisodeHost host = new EpisodeHost(activity);
        activity.setContentView(host);
        List<IPagerLayout> pages = new ArrayList<>();
        String[] names = {"01-50", "51-100", "101-120"};
        for (String name : names) {
            Page page = new Page(activity);
            page.setPagerTag(new PagerTag(name, null));
            pages.add(page);
        }
        host.setPagerLayouts(pages);
        ShadowLooper.idleMainLooper();

        ViewGroupTitles titles = new ViewGroupTitles(host);
        assertEquals(3, titles.count());
        assertEquals("51-100", titles.text(1));
        assertEquals(0, host.getViewPager().getCurrentItem());
        assertTrue(titles.view(0).isSelected());
        assertTrue(((Page) pages.get(0)).visible);
        assertEquals(pages.get(0).getLayout().getParent(), host.getViewPager());

        titles.view(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, host.getViewPager().getCurrentItem());
        assertTrue(titles.view(2).isSelected());
        assertFalse(titles.view(0).isSelected());
        assertTrue(((Page) pages.get(2)).visible);
        assertFalse(((Page) pages.get(0)).visible);
    }

    /** The title strip is the only child of the host's title_view scroll view. */
    static class ViewGroupTitles {
        final android.view.ViewGroup strip;

        ViewGroupTitles(PagerHostLayout<?> host) {
            android.view.ViewGroup scroll = (android.view.ViewGroup) host.findViewById(com.galvivo.bird.R.id.title_view);
            strip = (android.view.ViewGroup) scroll.getChildAt(0);
        }

        int count() {
            return strip.getChildCount();
        }

        View view(int i) {
            return strip.getChildAt(i);
        }

        String text(int i) {
            return ((TextView) view(i).findViewById(com.galvivo.bird.R.id.tv_title)).getText().toString();
        }
    }
}
