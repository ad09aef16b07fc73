package com.galvivo.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a list screen tells its BaseListHelper: where the list comes from, how it becomes cards,
 * and the switches of the list. The card events it receives come through IBaseEventInterface.
 */
public interface IBaseListInterface extends IBaseEventInterface {

    Context getContext();

    /**
     * URL of the list (relative to the API host, or absolute); ignored for REQUEST_LOCAL.
     */
    String getRequestUrl();

    /**
     * The response body (or, for local lists, the data handed to loadData) as cards.
     */
    List<CardItemData> parseCards(String response);

    ICardItemFactory getCardFactory();

    default Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    default Map<String, String> getHeaderParams() {
        return null;
    }

    default BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_NET;
    }

    /**
     * Names of the page number and page size parameters.
     */
    default String[] getPageParamsNames() {
        return new String[]{"page", "pagesize"};
    }

    default int getPageSize() {
        return 20;
    }

    default RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    default View getHeaderView() {
        return null;
    }

    default View getFooterView() {
        return null;
    }

    default boolean isHeaderEnabled() {
        return getHeaderView() != null;
    }

    default boolean isFooterEnabled() {
        return true;
    }

    default boolean isRefreshEnabled() {
        return true;
    }

    default boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Whether the first page loads as soon as the list is set up: a list with a URL; a local list
     * hands its own data to loadData.
     */
    default boolean isAutoLoadEnabled() {
        return getRequestType() == BaseListHelper.RequestType.REQUEST_NET && !TextUtils.isEmpty(getRequestUrl());
    }

    /**
     * Whether the next page loads before the end is reached (getLoadMoreLastCount items before).
     */
    default boolean isPreloadEnabled() {
        return true;
    }

    default int getLoadMoreLastCount() {
        return 3;
    }

    /**
     * Whether the list may be answered from the HTTP cache (Cache-Control max-age).
     */
    default boolean isCacheEnabled() {
        return false;
    }

    default void onLoadError(int page, Throwable error) {
    }

    default void onLoadFinished() {
    }
}
