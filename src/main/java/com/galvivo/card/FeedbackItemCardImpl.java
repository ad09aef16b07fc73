/*
 * Shows one user feedback entry with its tag, content, time and any replies. bindData draws the
 * entry from the card data. If no replies are loaded it hides the reply list and shows an expand
 * button when the status is 1. Tapping the button fetches replies for the bound id, stores them on
 * the same feedback object and rebinds, which swaps the button for the list of reply rows.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.Date;
import java.util.List;

public class FeedbackItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Kept so onClick can call bindData again with the same card data after replies arrive.
     */
    private CardItemData cardData;
    private RespFeedback.DataBean feedbackData;

    public FeedbackItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View view) {
        viewHolder = new ViewHolder(view);
        // Only the expand button is clickable, and bindData shows it only when replies are absent
        // and status is 1.
        viewHolder.expandView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id is captured now so the response can be checked against the feedback bound when it
        // returns.
        final int id = feedbackData.getId();
        BirdApiService.getInstance().getFeedbackReplies(id).compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpListener<RespFeedback>() {
                    @Override
                    public void onSuccess(RespFeedback respFeedback) throws Throwable {
                        // ignore replies if this card was rebound to another feedback meanwhile
                        if (id != feedbackData.getId()) return;
                        // A null reply list shows the toast and leaves replies null, so the expand
                        // button stays available for another try.
                        if (null == respFeedback.getData()) {
                            CommonToast.show("没有回复");
                            return;
                        }
                        // An empty list shows the same toast but is still stored. The rebind then
                        // shows an empty reply list and hides the expand button.
                        if (respFeedback.getData().isEmpty()) {
                            CommonToast.show("没有回复");
                        }
                        feedbackData.setReplies(respFeedback.getData());
                        // The replies are stored on the feedback object itself, so later binds of
                        // this same card data show them without another request.
                        bindData(cardData);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_item_card_impl;
    }

    @Override
    public void bindData(CardItemData cardData) {
        this.cardData = cardData;
        // Card data must hold a RespFeedback.DataBean. Its update time goes to the Date
        // constructor, which reads it as milliseconds since the epoch.
        feedbackData = (RespFeedback.DataBean) cardData.getData();
        viewHolder.contentView.setText(feedbackData.getContent());
        viewHolder.tagView.setText(feedbackData.getTag());
        viewHolder.timeView.setText(StringUtils.formatTime(new Date(feedbackData.getUpdateTime())));
        List<RespFeedback.DataBean> replies = feedbackData.getReplies();
        // Null replies means none have been loaded. Status 1 shows the expand button and leaves a
        // 32dp gap above the list, any other status 6dp. Example: with density 3 the gap is 96 or
        // 18 pixels.
        if (null == replies) {
            viewHolder.listLayout.setVisibility(GONE);
            viewHolder.expandView.setVisibility(feedbackData.getStatus() == 1 ?
                    VISIBLE : GONE);
            setListTopMargin(feedbackData.getStatus() == 1 ? density * 32 : density * 6);
        } else {
            viewHolder.listLayout.setVisibility(VISIBLE);
            viewHolder.expandView.setVisibility(GONE);
            // Old rows are removed first so rebinding the same card, for example after replies
            // arrive, does not duplicate them.
            viewHolder.listLayout.removeAllViews();
            setListTopMargin(density * 6);
            for (int i = 0; i < feedbackData.getReplies().size(); i++) {
                ItemViewHolder itemViewHolder = new ItemViewHolder();
                itemViewHolder.bind(feedbackData.getReplies().get(i));
                viewHolder.listLayout.addView(itemViewHolder.getView());
            }
        }
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the list must sit directly in a RelativeLayout.
     * setLayoutParams makes the new margin take effect.
     */
    private void setListTopMargin(int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.listLayout.getLayoutParams();
        params.topMargin = topMargin;
        viewHolder.listLayout.setLayoutParams(params);
    }

    static class ViewHolder {
        TextView tagView;
        TextView contentView;
        TextDrawableView expandView;
        LinearLayout listLayout;
        TextView timeView;

        ViewHolder(View view) {
            tagView = view.findViewById(R.id.tv_item_tag);
            contentView = view.findViewById(R.id.tv_item_content);
            expandView = view.findViewById(R.id.tv_btn_expend);
            listLayout = view.findViewById(R.id.layout_list);
            timeView = view.findViewById(R.id.tv_item_time);
        }
    }

    /**
     * An inner, not static, class so it can inflate its row with the outer card's context.
     */
    public class ItemViewHolder {

        TextView timeView;
        TextView contentView;
        private View itemView;
        private RespFeedback.DataBean replyData;

        public ItemViewHolder() {
            // Inflated without a parent, so the row gets its layout params when the card's list
            // adds it.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout
                    .feedback_item_card_reply_impl, null);
            timeView = itemView.findViewById(R.id.tv_item_time);
            contentView = itemView.findViewById(R.id.tv_item_content);
        }

        public void bind(RespFeedback.DataBean data) {
            this.replyData = data;
            contentView.setText(replyData.getContent());
            // Reply times use the fixed pattern "MM-dd HH:mm", while the card's own time goes
            // through StringUtils.formatTime.
            timeView.setText(StringUtils.formatDate(new Date(this.replyData.getUpdateTime()),
                    "MM-dd HH:mm"));
        }

        public View getView() {
            return itemView;
        }
    }

}
