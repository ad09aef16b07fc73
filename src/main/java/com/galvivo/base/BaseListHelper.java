package com.galvivo.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.IBaseApiClient;
import com.galvivo.net.NetHelper;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs a list screen: fetches its URL page by page (or takes local data), turns the body into
 * cards through the screen's parseCards, fills the adapter and shows the state (loading, content,
 * empty, error) and the footer; loads the next page when the list nears its end.
 */
public class BaseListHelper {

    public enum RequestType {REQUEST_NET, REQUEST_LOCAL}

    /**
     * The list views of a screen's layout: recycler_view, layout_content, layout_state.
     */
    public static class ListHolder {
        public RecyclerView recyclerView;
        public View contentLayout;
        public StatefulLayout stateLayout;
        /** The header above the list that collapses as it scrolls (layout_main_header), if the layout has one. */
        public ViewGroup headerLayout;

        public ListHolder(View root) {
            headerLayout = root.findViewById(R.id.layout_main_header);
            recyclerView = root.findViewById(R.id.recycler_view);
            contentLayout = root.findViewById(R.id.layout_content);
            stateLayout = root.findViewById(R.id.layout_state);
        }
    }

    private final IBaseListInterface listImpl;
    private final RecyclerView recyclerView;
    private final StatefulLayout stateLayout;
    private final RecyclerListAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentPage = 0;
    private boolean loading;
    private boolean hasMore = true;
    private Call call;
    private boolean released;

    public BaseListHelper(IBaseListInterface listImpl, ListHolder holder) {
        this.listImpl = listImpl;
        this.recyclerView = holder.recyclerView;
        this.stateLayout = holder.stateLayout;
        adapter = new RecyclerListAdapter(listImpl.getContext());
        adapter.setCardFactory(listImpl.getCardFactory());
        adapter.setBaseListImpl(listImpl);
        if (listImpl.isHeaderEnabled()) {
            View header = listImpl.getHeaderView();
            if (holder.headerLayout != null && header != null) {
                holder.headerLayout.addView(header, 0);
            } else {
                adapter.setHeaderView(header);
            }
        }
        adapter.setFooterEnabled(listImpl.isFooterEnabled(), listImpl.getFooterView());
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = listImpl.getLayoutManager();
            recyclerView.setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(listImpl.getContext()));
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 || dx > 0) {
                        checkLoadMore();
                    }
                }
            });
        }
    }

    public RecyclerListAdapter getAdapter() {
        return adapter;
    }

    public List<CardItemData> getDataList() {
        return adapter.getDataList();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setState(AbsStatefulLayout.State state) {
        if (stateLayout != null) {
            stateLayout.setState(state);
        }
    }

    /**
     * Loads page (1 = first); refresh replaces the list instead of adding to it.
     */
    public void loadPage(final int page, final boolean refresh) {
        if (released) {
            return;
        }
        if (listImpl.getRequestType() == RequestType.REQUEST_LOCAL || TextUtils.isEmpty(listImpl.getRequestUrl())) {
            loadData(null, refresh);
            return;
        }
        if (call != null) {
            call.cancel();
        }
        loading = true;
        if (refresh && adapter.getDataList().isEmpty() && stateLayout != null) {
            stateLayout.showLoading();
        }
        adapter.setLoadState(RecyclerListAdapter.ELoadState.LOADING);
        final Call current = IBaseApiClient.getHttpClient().newCall(buildRequest(page));
        call = current;
        current.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                post(current, () -> onError(page, e));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                final String body = response.body() != null ? response.body().string() : null;
                final int code = response.code();
                response.close();
                post(current, () -> {
                    if (code < 200 || code >= 300) {
                        onError(page, new IOException("HTTP " + code));
                    } else {
                        showCards(page, body, refresh);
                    }
                });
            }
        });
    }

    /**
     * Cards from the given data (a JSON text, or null for data the screen holds) instead of the
     * URL.
     */
    public void loadData(String json, boolean refresh) {
        if (!released) {
            showCards(refresh ? 1 : currentPage + 1, json, refresh);
        }
    }

    private Request buildRequest(int page) {
        HttpUrl url = HttpUrl.parse(NetHelper.toFullUrl(listImpl.getRequestUrl()));
        HttpUrl.Builder urlBuilder = url.newBuilder();
        Map<String, String> params = listImpl.getRequestParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    urlBuilder.setQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        if (listImpl.isLoadMoreEnabled()) {
            String[] names = listImpl.getPageParamsNames();
            urlBuilder.setQueryParameter(names[0], String.valueOf(page));
            urlBuilder.setQueryParameter(names[1], String.valueOf(listImpl.getPageSize()));
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        Map<String, String> headers = listImpl.getHeaderParams();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        if (!listImpl.isCacheEnabled()) {
            builder.header("Cache-Control", "no-cache");
        }
        return builder.build();
    }

    private void post(final Call current, final Runnable runnable) {
        handler.post(() -> {
            if (!released && current == call && !current.isCanceled()) {
                call = null;
                runnable.run();
            }
        });
    }

    private void showCards(int page, String body, boolean refresh) {
        loading = false;
        List<CardItemData> cards;
        try {
            cards = listImpl.parseCards(body);
        } catch (RuntimeException e) {
            onError(page, e);
            return;
        }
        if (refresh) {
            adapter.setData(cards);
        } else {
            adapter.addItems(cards);
        }
        currentPage = page;
        hasMore = cards != null && !cards.isEmpty() && listImpl.isLoadMoreEnabled()
                && listImpl.getRequestType() == RequestType.REQUEST_NET;
        adapter.setLoadState(hasMore ? RecyclerListAdapter.ELoadState.READY
                : adapter.getDataList().isEmpty() ? RecyclerListAdapter.ELoadState.GONE : RecyclerListAdapter.ELoadState.EMPTY);
        if (stateLayout != null) {
            if (adapter.getDataList().isEmpty() && !listImpl.isHeaderEnabled()) {
                stateLayout.showEmpty();
            } else {
                stateLayout.showContent();
            }
        }
        listImpl.onLoadFinished();
    }

    private void onError(int page, Throwable e) {
        loading = false;
        DLog.d("BaseListHelper", "load failed: " + listImpl.getRequestUrl() + " " + e);
        adapter.setLoadState(RecyclerListAdapter.ELoadState.FAILED);
        if (stateLayout != null && adapter.getDataList().isEmpty()) {
            stateLayout.showError(v -> loadPage(1, true));
        }
        listImpl.onLoadError(page, e);
    }

    private void checkLoadMore() {
        if (loading || !hasMore || !listImpl.isLoadMoreEnabled() || recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        int threshold = listImpl.isPreloadEnabled() ? listImpl.getLoadMoreLastCount() : 0;
        if (last >= adapter.getItemCount() - 1 - threshold) {
            loadPage(currentPage + 1, false);
        }
    }

    public void release() {
        released = true;
        if (call != null) {
            call.cancel();
            call = null;
        }
        handler.removeCallbacksAndMessages(null);
    }
}
