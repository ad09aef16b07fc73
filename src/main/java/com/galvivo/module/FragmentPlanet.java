/*
 * Shows dramas as a swipeable card stack. A RecyclerView with a card layout manager and an
 * ItemTouchHelper share dramaList with the adapter, and the touch callback reports drags and
 * swipes back through onSwiping and onSwiped. initViews builds the stack and fetches 30 random
 * dramas; later fetches append to the same list, and a background refill starts when a swipe
 * leaves seven cards. After the first load and after each swipe, the cover of the first list entry
 * tints the background gradient. Tab events and the next button only play hint animations through
 * the callback.
 */
package com.galvivo.module;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvivo.ActivityTab;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.event.TabEvent;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.views.ImageColorDrawableView;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.core.CardItemTouchHelperCallback;
import com.galvivo.views.core.CardLayoutManager;
import com.galvivo.views.core.OnSwipeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentPlanet extends BaseFragment
        implements View.OnClickListener, ITabFragment, OnSwipeListener {

    private ViewHolder viewHolder;
    /**
     * Owns the swipe handling and the left and right hint animations used by onTabEvent and
     * onClick.
     */
    private CardItemTouchHelperCallback touchHelperCallback;
    private ItemTouchHelper itemTouchHelper;
    private CardLayoutManager layoutManager;
    private RecyclerAdapter adapter = new RecyclerAdapter();

    /**
     * Next page number for loadPage. It starts at 1 and advances only when a page returns items,
     * so an empty page is asked for again on retry.
     */
    private int page = 1;
    /**
     * The same list object is given to the touch callback and to adapter.setData; both loaders add
     * their cards to it.
     */
    private List<CardItemData> dramaList = new ArrayList<>();
    /**
     * True between onSwiping and the matching onSwiped.
     */
    private boolean swiping = false;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_planet;
    }

    @Override
    public void initViews() {
        viewHolder = new ViewHolder(getRootView());

        // The title is pushed below the status bar only inside the tab activity; the params are
        // written back in both cases.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                viewHolder.titleLayout.getLayoutParams();
        if (getActivity() instanceof ActivityTab) {
            lp.topMargin = SystemProperty.getStatusBarHeight(GlobalApp.getContext());
        }
        viewHolder.titleLayout.setLayoutParams(lp);

        viewHolder.shareIcon.setOnClickListener(this);
        viewHolder.nextButton.setOnClickListener(this);

        initRecycler();
        loadFirstPage(true);
    }

    /**
     * The layout manager needs the touch helper at construction, so the helper is built first,
     * then attached, and the adapter is set last.
     */
    private void initRecycler() {
        adapter.setCardFactory(CardFactoryImpl.getInstance());

        touchHelperCallback = new CardItemTouchHelperCallback<>(adapter, dramaList);
        touchHelperCallback.setSwipeListener(this);
        itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        layoutManager = new CardLayoutManager(viewHolder.recyclerView, itemTouchHelper);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        itemTouchHelper.attachToRecyclerView(viewHolder.recyclerView);
        viewHolder.recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches one page of 30 dramas starting at the given page. While the page field is still 1, a
     * success clears the list first. For example, a first page of 30 items refills the list and
     * moves page to 2. The retry button reuses the page field, not the start argument.
     */
    public void loadPage(boolean load, int start) {
        if (load) {
            viewHolder.stateLayout.showLoading();
        }
        HashMap params = new HashMap<>();
        params.put("page", start);
        params.put("pagesize", 30);
        DLog.debug("startPage=" + start);
        BirdApiService.getApi().getDramaPage(params)
                .compose(RxTransformer.execute)
                .subscribe(new OnHttpListener<RespDrama>() {
                    @Override
                    public void onSuccess(RespDrama resp) {
                        viewHolder.stateLayout.showContent();
                        if (dramaList == null) {
                            dramaList = new ArrayList<>();
                        }
                        if (page == 1) {
                            dramaList.clear();
                        }
                        if (resp.getData().getList().size() > 0) {
                            page = page + 1;
                        }
                        for (int i = 0; i < resp.getData().getList().size(); i++) {
                            CardItemData cardItemData =
                                    new CardItemData(700,
                                            resp.getData().getList().get(i));
                            // position is the index within this response, not within dramaList, so
                            // a second batch numbers its cards from 0 again.
                            cardItemData.position = i;
                            dramaList.add(cardItemData);
                        }
                        // An empty response leaves the adapter alone, so the cards already shown
                        // stay.
                        if (!resp.getData().getList().isEmpty()) {
                            adapter.setData(dramaList);
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        // After a failure the state layout's retry action reruns the same request
                        // with the loading overlay.
                        viewHolder.stateLayout.setOnLoadingListener(view -> retry(view));
                        return false;
                    }

                    private void retry(View view) {
                        loadPage(true, page);
                    }
                });
    }

    /**
     * Fetches 30 random dramas and appends them without clearing, so a background refill keeps the
     * cards that remain. Passing false skips the loading overlay, which onSwiped uses for its
     * silent refill.
     */
    public void loadFirstPage(boolean load) {
        if (load) {
            viewHolder.stateLayout.showLoading();
        }
        BirdApiService.getApi().getRandomDramas(30)
                .compose(RxTransformer.execute)
                .subscribe(new OnHttpListener<RespDrama>() {
                    @Override
                    public void onSuccess(RespDrama resp) {
                        viewHolder.stateLayout.showContent();
                        for (int i = 0; i < resp.getData().getList().size(); i++) {
                            CardItemData cardItemData =
                                    new CardItemData(700,
                                            resp.getData().getList().get(i));
                            cardItemData.position = i;
                            dramaList.add(cardItemData);
                        }
                        if (!resp.getData().getList().isEmpty()) {
                            adapter.setData(dramaList);
                        }
                        showTopCardInfo();
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        viewHolder.stateLayout.setOnLoadingListener(view -> retry(view));
                        return false;
                    }

                    private void retry(View view) {
                        loadFirstPage(true);
                    }
                });
    }

    @Override
    public void onSwiping(RecyclerView.ViewHolder holder, float ratio, int direction) {
        // Alpha drops linearly to 0.8 at a full drag in either direction; for example, a ratio of
        // -0.5 gives 1 - 0.5 * 0.2 = 0.9.
        holder.itemView.setAlpha(1.0f - Math.abs(ratio) * 0.2f);
        swiping = true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, Object model, int direction) {
        holder.itemView.setAlpha(1.0f);
        swiping = false;

        CardItemData data = (CardItemData) model;
        // The refill fires only when the list holds exactly seven entries at this point, so it
        // starts once as the count passes through seven.
        if (dramaList.size() == 7) {
            loadFirstPage(false);
        }
        DLog.debug("onSwiped mData.size()=" + dramaList.size());
        if (dramaList.isEmpty()) {
            viewHolder.stateLayout.showEmpty();
        }

        // 预加载封面图片
        for (int i = holder.getPosition(); i < dramaList.size(); i++) {
            DramaBean dramaBean = (DramaBean) dramaList.get(i).getData();
            if (dramaBean.getCoverImage() == null) {
                continue;
            }
            ImageLoader.getInstance().preload(getContext(), dramaBean.getCoverImage().getUrl());
        }
        showTopCardInfo();
    }

    @Override
    public void onEmpty() {
        viewHolder.stateLayout.showEmpty();
    }

    @Override
    public void onRefresh() {
        viewHolder.recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Treats the first list entry as the top card. If the list is null or empty, or the card has
     * no cover, the background gradient is left unchanged.
     */
    private void showTopCardInfo() {
        if (dramaList == null || dramaList.isEmpty()) {
            return;
        }
        DramaBean dramaBean = (DramaBean) dramaList.get(0).getData();
        if (dramaBean.getCoverImage() == null) {
            return;
        }
        viewHolder.colorfulView.loadGradientFromImage(dramaBean.getCoverImage().getUrl());
    }

    @Override
    public void onTabEvent(TabEvent event) {
        // Types 3 and 4 play the left hint and types 2 and 5 play the right hint; all other types
        // do nothing.
        if (event.type == 3) {
            touchHelperCallback.playLeftHint(viewHolder.recyclerView);
        }
        if (event.type == 2) {
            touchHelperCallback.playRightHint(viewHolder.recyclerView);
        }
        if (event.type == 5) {
            touchHelperCallback.playRightHint(viewHolder.recyclerView);
        }
        if (event.type == 4) {
            touchHelperCallback.playLeftHint(viewHolder.recyclerView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share) {
            ActivityShare.startShare(getContext());
        }
        // The next button plays the same right-hint animation as tab types 2 and 5.
        if (v.getId() == R.id.btn_next) {
            touchHelperCallback.playRightHint(viewHolder.recyclerView);
        }
    }

    @Override
    public void onUserEvent(UserEvent event) {

    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    /**
     * Inner, not static, so it keeps a reference to the fragment; it looks up each view once from
     * the root view.
     */
    class ViewHolder {
        ImageView shareIcon;
        RelativeLayout titleLayout;
        RecyclerView recyclerView;
        StatefulLayout stateLayout;
        Button nextButton;
        ImageColorDrawableView colorfulView;

        ViewHolder(View view) {
            shareIcon = view.findViewById(R.id.iv_share);
            titleLayout = view.findViewById(R.id.layout_title);
            recyclerView = view.findViewById(R.id.recycler_view);
            stateLayout = view.findViewById(R.id.layout_state);
            nextButton = view.findViewById(R.id.btn_next);
            colorfulView = view.findViewById(R.id.colorful_view);
        }
    }
}
