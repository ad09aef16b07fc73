/*
 * Lists the user's submitted feedback as cards loaded page by page from the getList endpoint, with
 * both pull-to-refresh and load-more turned on. PagerListFragment issues the requests and hands
 * each response to parseCards.
 */
package com.galvivo.module.personal;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentFeedbackReply extends PagerListFragment {

    /**
     * The host calls this after a successful submission. It shows the loading state first, then
     * requests page 1 so the new entry appears.
     */
    public void reloadWithLoading() {
        listHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_feedback_reply;
    }

    @Override
    public String getRequestUrl() {
        return "api/v1/feedback/getList";
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        final List<CardItemData> list = new ArrayList<>();
        final RespFeedback respFeedback = GsonHelper.getInstance().fromJson(response, RespFeedback.class);
        // A response that fails to parse, has no data or has an empty list yields an empty list
        // rather than null. Every item is wrapped as a card of type 44.
        if (respFeedback != null && respFeedback.getData() != null && !respFeedback.getData().isEmpty()) {
            for (int i = 0; i < respFeedback.getData().size(); i++) {
                list.add(new CardItemData(44, respFeedback.getData().get(i)));
            }
        }
        return list;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onCardClick(int type, Object data, AbsCardItemView view) {
        super.onCardClick(type, data, view);
    }
}
