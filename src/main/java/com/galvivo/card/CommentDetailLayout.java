/*
 * List panel that shows the replies to one comment. bindComment stores the comment, binds it into
 * the header card and loads page 1. getRequestUrl builds the reply query from the stored comment,
 * and parseCards wraps each entry of the response list as a card of type 29. Event 0 from the
 * header or from a reply card sets forceRefresh, so the next getRequestParams call adds a
 * time-based refreshCache value and then clears the flag. Tapping the close button posts
 * CommentDetailEvent(false) on the EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListLayout;
import com.galvivo.bird.R;
import com.galvivo.event.CommentDetailEvent;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.net.data.RespDramaComment;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommentDetailLayout extends BaseListLayout implements View.OnClickListener, CommomListener.Callback {


    private DramaCommentBean commentBean;

    /**
     * Holds the close button; it is created in setupViews before any click can reach onClick.
     */
    private CommentDetailLayout.ViewHolder holder;

    /**
     * Set by event 0, then read and reset by the next getRequestParams call.
     */
    private boolean forceRefresh = false;


    public CommentDetailLayout(Context context) {
        super(context);
    }

    public CommentDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDetailLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setupViews() {
        holder = new CommentDetailLayout.ViewHolder(this);
        // The whole layout is also a click target, but onClick acts only on the iv_close id.
        setOnClickListener(this);
        holder.closeButton.setOnClickListener(this);
    }

    @Override
    public List<CardItemData> parseCards(String json) {
        List<CardItemData> datas = new ArrayList<>();
        RespDramaComment respDramaComment = GsonHelper.getInstance().fromJson(json, RespDramaComment.class);
        // A failed parse or a response with no list gives an empty list, never null.
        if(respDramaComment == null || respDramaComment.getList() == null ) {
            return datas;
        }
        for(int i = 0; i < respDramaComment.getList().size(); i++) {
            // Each reply is wrapped with type id 29, and the response order is kept.
            datas.add(new CardItemData(29, respDramaComment.getList().get(i)));
        }
        return datas;
    }

    @Override
    public View getFooterView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.comment_footer_view, null);
    }

    public void bindComment(CardItemData data) {
        // data.data must be a DramaCommentBean or the cast throws. getRequestUrl reads this field,
        // so it has to be set before loadPage runs.
        this.commentBean = (DramaCommentBean) data.data;
        // headerView is assigned only in getHeaderView, so the list must be built before a comment
        // is bound.
        headerView.bindData(new CardItemData(commentBean));
        listHelper.loadPage(1, true);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close) {
            EventBus.getDefault().post(new CommentDetailEvent(false));
        }
    }

    @Override
    public void onEvent(int eventId, Object payload) {
        // Only event id 0 is handled here. It marks the next request for refreshCache and reloads
        // page 1 with the same call used by bindComment and onRetry.
        if(eventId == 0) {
            forceRefresh = true;
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onCardClick(int eventId, Object payload, AbsCardItemView sourceView) {
        super.onCardClick(eventId, payload, sourceView);
        // This is the same handling as onEvent, but for events from cards in the list. The
        // superclass sees each card event first.
        if(eventId == 0) {
            forceRefresh = true;
            listHelper.loadPage(1, true);
        }
    }

    static class ViewHolder {
        ImageView closeButton;

        ViewHolder(View view) {
            closeButton = view.findViewById(R.id.iv_close);
        }
    }

    /**
     * Created lazily and reused across requests; only the refreshCache key is added or removed in
     * this class.
     */
    private Map<String, String> requestParams;



    @Override
    public Map<String, String> getRequestParams() {

        if(requestParams == null) {
            requestParams = new HashMap<>();
        }
        if(forceRefresh) {
            // The current time in milliseconds gives each forced request a distinct value, so two
            // forced loads never send the same refreshCache.
            requestParams.put("refreshCache", "" + System.currentTimeMillis());
        } else {
            // Without a pending refresh the key is removed, so a value from an earlier forced load
            // is not sent again.
            requestParams.remove("refreshCache");
        }
        // Clearing the flag here makes a force apply to exactly one getRequestParams call.
        forceRefresh = false;
        return requestParams;
    }

    private CommentDetailHeaderView headerView;

    @Override
    public View getHeaderView() {
        // A new header is made on each call and becomes the one bindComment binds to. Its events
        // are routed back to this layout's onEvent.
        headerView = new CommentDetailHeaderView(getContext());
        headerView.setEvenListener(this);
        return headerView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_detail_card_impl;
    }

    /** The replies load when a comment is bound (bindComment), not before. */
    @Override
    public boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        // Needs commentBean from bindComment. Values are appended as they are: id 12, movieId 7
        // and movieKey k give "...?desc=true&commentId=12&movieId=7&movieKey=k".
        return  "/api/comment/getMovieCommentList.do"
                + "?desc=true&commentId=" + commentBean.getId()
                + "&movieId=" + commentBean.getMovieId()
                + "&movieKey=" + commentBean.getMovieKey();
    }

    @Override
    public void onLoadError(int errorCode, Throwable error) {
        // Only error codes 0 and 1 show the error view with a retry action; other codes leave the
        // state layout as it is.
        if(errorCode == 0 || errorCode == 1) {
            listHolder.stateLayout.showError(this::onRetry);
        }
    }

    private void onRetry(View v) {
        // Shows the loading state first, then repeats the page-1 load.
        listHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public boolean isHeaderEnabled() {
        return true;
    }

    @Override
    public boolean isFooterEnabled() {
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }
}
