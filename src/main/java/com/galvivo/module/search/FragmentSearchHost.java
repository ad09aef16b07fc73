/*
 * Search header and tabbed results pager that turns typed text, EventBus search events and back
 * presses into search actions. setupTabs wires the input and builds one web-search tab per enabled
 * config entry, a featured tab and one tab per category, then selects the featured tab and
 * registers for events. doSearch is the single path for running a query: it hides the keyboard and
 * history panel, saves the keyword and pushes it to every tab. The history panel's visibility is
 * the shared state that ties focus, searching and handleBack together.
 */
package com.galvivo.module.search;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.event.SearchEvent;
import com.galvivo.event.SearchSwitchEvent;
import com.galvivo.net.data.ConfigBtwebSetting;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.CategoryHelper;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSearchHost extends PagerHostFragment<SearchTitleView>
        implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, PagerIndexHelper.OnCovertCallback {

    /**
     * Collects the header controls, the pager and the embedded history fragment in one lookup.
     */
    static class ViewHolder {
        ViewHolder(PagerHostFragment parent, View view) {
            historyFragment = (FragmentSearchHistory) parent.getChildFragmentManager().findFragmentById(R.id.fragment_history);
            iconView = view.findViewById(R.id.tv_icon);
            searchLayout = view.findViewById(R.id.layout_search);
            searchButton = view.findViewById(R.id.tv_btn_search);
            titleView = view.findViewById(R.id.title_view);
            viewPager = view.findViewById(R.id.view_pager);
            historyLayout = view.findViewById(R.id.layout_history);
            searchEdit = view.findViewById(R.id.edit_search);
            downloadIcon = view.findViewById(R.id.iv_download);

        }

        FragmentSearchHistory historyFragment;

        ImageView iconView;

        RelativeLayout searchLayout;

        TextView searchButton;

        HorizontalScrollView titleView;

        ViewPager viewPager;

        FrameLayout historyLayout;

        EditText searchEdit;

        ImageView downloadIcon;
    }

    /**
     * Set in setupTabs, which must run before any of the handlers that use it.
     */
    private ViewHolder viewHolder5;

    private PagerTag featuredTag;
    /**
     * Holds the tag of the last enabled web-search tab, or null when none is enabled, in which
     * case SearchSwitchEvent does nothing.
     */
    private PagerTag webSearchTag;

    /**
     * This is the same list handed to the pager, kept so doSearch can reach each tab directly.
     */
    private List<IPagerFragment> pagerFragments2;

    private PagerIndexHelper indexHelper;

    private Paint indicatorPaint;

    private ConfigBtwebSetting webSetting;

    @Override
    protected boolean isSmoothScrollEnabled() {
        return false;
    }

    @Override
    protected void setupTabs() {
        viewHolder5 = new ViewHolder(this, getRootView());
        indexHelper = new PagerIndexHelper();

        viewHolder5.searchButton.setOnClickListener(this);
        viewHolder5.searchEdit.setOnEditorActionListener(this);
        viewHolder5.searchEdit.setOnFocusChangeListener(this);
        // Focus is requested after the focus listener is set, so the history panel becomes visible
        // as the screen opens.
        viewHolder5.searchEdit.requestFocus();
        viewHolder5.downloadIcon.setOnClickListener(this);

        pagerFragments2 = createPagerFragments();

        setPagerFragments(pagerFragments2);
        // Web tabs come first in the list, so the featured tab is selected explicitly to open on
        // it.
        selectTag(featuredTag);
        // Registration comes last, once the views and tabs that the event handlers touch exist.
        EventBus.getDefault().register(this);
    }

    /**
     * Example: two enabled web entries and three categories give six tabs in the order web1, web2,
     * 精选, then the three categories, with webSearchTag pointing to web2.
     */
    private List<IPagerFragment> createPagerFragments() {
        List<IPagerFragment> fragments = new ArrayList<>();
        CategoryHelper categoryHelper = CategoryHelper.getInstance();
        List<RespCategory> categories = categoryHelper.getCategoriesByType(0, false);

        webSetting = ConfigBtwebSetting.loadConfig();
        if (webSetting != null && webSetting.getBtSearch() != null) {
            for (int i = 0; i < webSetting.getBtSearch().size(); i++) {
                ConfigBtwebSetting.BtSearchBean bean = webSetting.getBtSearch().get(i);
                // Null or disabled entries are skipped without producing a tab.
                if (bean == null || !bean.getEnable()) {
                    continue;
                }
                IPagerFragment searchTmpFragment = new FragmentSearchWeb();
                searchTmpFragment.setPagerTag(new PagerTag(bean.getWebTitle(), bean));
                fragments.add(searchTmpFragment);
                webSearchTag = searchTmpFragment.getPagerTag();
            }
        }

        IPagerFragment frag = new FragmentSearchPager();
        // The value -1 marks the featured tab; FragmentSearchPager leaves out the category filter
        // for it.
        frag.setPagerTag(new PagerTag("精选", -1));
        featuredTag = frag.getPagerTag();
        fragments.add(frag);

        for (int i = 0; i < categories.size(); i++) {
            frag = new FragmentSearchPager();
            // Category tabs carry the category id as their tag value, which FragmentSearchPager
            // sends as the type filter.
            frag.setPagerTag(new PagerTag(categories.get(i).getName(), categories.get(i).getId()));
            fragments.add(frag);
        }
        return fragments;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_host;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Blank or whitespace-only input returns false so the editor's default action runs. Any
        // action id with text triggers a search of the trimmed text.
        if (TextUtils.isEmpty(viewHolder5.searchEdit.getText().toString().trim())) {
            return false;
        }
        doSearch(viewHolder5.searchEdit.getText().toString().trim());
        return true;
    }

    private void saveSearchRecord(String key) {
        SearchRecordService.addRecord(key);
        // Refreshing right away keeps the history list in step with the record just stored.
        viewHolder5.historyFragment.refreshHistory();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the history panel. Losing focus never hides it; only doSearch does.
        if (hasFocus) {
            viewHolder5.historyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_search) {
            // The search button closes the whole screen; searches start from the keyboard action
            // or from events.
            getActivity().finish();
        }
        if (v.getId() == R.id.iv_download) {
            DownloadPlayerCenter.openDownloadPage(getActivity());
        }
    }

    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int indexLeft, float indexWidth, int tag) {
        // indexHelper is created in setupTabs, so draws before then skip the custom indicator.
        if (indexHelper != null) {
            indexHelper.setTitleScroller(scroller, canvas, indexLeft, indexWidth);
            indexHelper.dispatchConvert(this);
        }
    }

    @Override
    public void onConvert(Canvas canvas, int indexLeft, int centerTop, int indexRight, int centerBottom) {
        // The paint is built once on the first draw and reused afterwards.
        if (indicatorPaint == null) {
            indicatorPaint = new Paint();
            indicatorPaint.setColor(getResources().getColor(R.color.colorRed));
            indicatorPaint.setStrokeWidth(2.5f * dpUnit);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The line is inset 20*dpUnit on each side and raised 3*dpUnit. With dpUnit = 2 and
        // an index from 100 to 300, it runs from 140 to 260, 6 px above centre, with a 5 px
        // stroke.
        canvas.drawLine(indexLeft + 20 * dpUnit, centerTop - 3 * dpUnit, indexRight - 20 * dpUnit, centerBottom - 3 * dpUnit, indicatorPaint);
    }

    /**
     * Delivered on the main thread because it edits views. Type 0 fills the box and searches; type
     * 1 only fills the box.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEvent event) {
        if (event.type == 0) {
            viewHolder5.searchEdit.setText(event.keyword);
            doSearch(event.keyword);
        }
        if (event.type == 1) {
            viewHolder5.searchEdit.setText(event.keyword);
        }
    }

    /**
     * Uses the default posting thread, so it runs on whichever thread posted. FragmentSearchPager
     * posts it when the featured tab finds nothing, and this handler jumps to the web-search tab
     * if one exists.
     */
    @Subscribe
    public void onSearchSwitchEvent(SearchSwitchEvent event) {
        if (webSearchTag != null) {
            selectTag(webSearchTag);
        }
    }

    private void doSearch(String key) {
        // Focus is cleared and the keyboard hidden before the history panel is hidden, leaving the
        // results tabs in view.
        viewHolder5.searchEdit.clearFocus();
        CommonUtils.hideKeyboard(getView());
        viewHolder5.historyLayout.setVisibility(View.GONE);
        saveSearchRecord(key);
        // Each tab receives the keyword according to its own type: list tabs reload their first
        // page and web tabs run their own search. Any other fragment type is skipped.
        for (int i = 0; i < pagerFragments2.size(); i++) {
            if (pagerFragments2.get(i) instanceof FragmentSearchPager) {
                ((FragmentSearchPager) pagerFragments2.get(i)).setKeyword(key);
            }
            if (pagerFragments2.get(i) instanceof FragmentSearchWeb) {
                ((FragmentSearchWeb) pagerFragments2.get(i)).search(key);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupTabs, so the destroyed fragment receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back steps out in layers: web-tab history first, then from the results back to the history
     * panel. Returning false lets the activity close.
     */
    public boolean handleBack() {
        if (getCurrentPagerFragment() instanceof FragmentSearchWeb) {
            // Back is consumed when the current web tab reports canGoBack true; otherwise the
            // check falls through to the history panel.
            if (((FragmentSearchWeb) getCurrentPagerFragment()).canGoBack()) {
                return true;
            }
        }
        // When results are showing, back reopens the history panel instead of leaving.
        if (viewHolder5.historyLayout.getVisibility() == View.GONE) {
            viewHolder5.historyLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
