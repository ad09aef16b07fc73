/*
 * Shows a horizontally scrolling row of recommended dramas fetched from the API. All the work
 * happens in bindViews. It sizes the scroller for the current layout style and requests the first
 * page of six dramas for the search_recommend topic. On success it fills the content layout with
 * one SearchRecommendItemCardImpl per drama. bindData does nothing, so the row's content depends
 * only on the single request made when the views are bound.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchRecommendCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;

    public SearchRecommendCardImpl(Context context) {
        super(context);
    }

    public SearchRecommendCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecommendCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        holder.moreButton.setOnClickListener(this);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.scroller.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is 140 or 230 multiplied by the inherited density, depending on whether the
        // horizontal style is active.
        params.height = GCDefaultConst.isHorizontalStyle() ? 140 * density : 230 * density;
        holder.scroller.setLayoutParams(params);

        Map<String, Object> params1 = new HashMap<>();
        params1.put("page", 1);
        params1.put("pagesize", 6);
        params1.put("topicName", "search_recommend");
        // The request is sent with the cache-control headers from BirdFormatUtils and passes
        // through RxTransformer.DEFAULT before the listener receives the result.
        BirdApiService.getApi().getDramaList(params1, BirdFormatUtils.cacheControlHeaders())
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpStateListener<RespDrama>() {
                    @Override
                    public void onSuccess(RespDrama respRespDrama) throws Throwable {
                        // A missing response, data or list leaves the row as it was.
                        if (respRespDrama == null || respRespDrama.getData() == null
                                || respRespDrama.getData().getList() == null) {
                            return;
                        }
                        // Existing children are removed before adding, so the row holds only this
                        // response's dramas.
                        holder.contentLayout.removeAllViews();
                        for (int index = 0; index < respRespDrama.getData().getList().size(); index++) {
                            // Each item is a fixed fraction of the screen width, so about 2.4 or
                            // 2.8 items are visible at once. For example, a screen 1080 wide gives
                            // 450 in the horizontal style and 385 otherwise, after 385.7 is
                            // truncated.
                            int width = (int) ((double) ScreenUtils.getScreenWidth()
                                        / (GCDefaultConst.isHorizontalStyle() ? 2.4f : 2.8));
                            LinearLayout.LayoutParams param =
                                    new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                            SearchRecommendItemCardImpl itemCard = new SearchRecommendItemCardImpl(getContext());
                            // Each item card is created and bound directly here, outside any
                            // adapter, and then added with the computed width.
                            itemCard.bindData(new CardItemData(20, respRespDrama.getData().getList().get(index)));
                            holder.contentLayout.addView(itemCard, param);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_recommend_card_impl;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_more) {
        }
    }

    @Override
    public void bindData(CardItemData item) {
    }

    static class ViewHolder {
        TextView title;
        TextView moreButton;
        LinearLayout contentLayout;
        HorizontalScrollView scroller;

        ViewHolder(View view) {
            title = view.findViewById(R.id.tv_title);
            moreButton = view.findViewById(R.id.tv_more);
            contentLayout = view.findViewById(R.id.layout_content);
            scroller = view.findViewById(R.id.layout_scroller);
        }
    }
}
