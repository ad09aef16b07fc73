/*
 * Shows a drama's overall star rating and the user's own rating. The user's rating is read from
 * KeyValueCacheService under DialogScoreRating.recordKeyPrefix plus the drama id. The rating
 * button needs a login; without one it starts a login request and shows a toast. When logged in it
 * opens DialogScoreRating with this card as the callback. onEvent then receives the updated
 * DramaBean and repaints the button and the count. MovieInfoCardImpl embeds this card and binds it
 * with its own item.
 */
package com.galvivo.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.DialogScoreRating;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.TextDrawableView;

public class MovieRatingCardImpl extends AbsCardItemView implements View.OnClickListener, CommomListener.Callback {

    private ViewHolder viewHolder;
    private DramaBean dramaBean;

    public MovieRatingCardImpl(Context context) {
        super(context);
    }

    public MovieRatingCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieRatingCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.ratingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rating_btn) {
            if (!UserProvider.getInstance().isLogin()) {
                // The login request starts and the method still returns, so the user must tap
                // again after logging in to rate.
                UserProvider.getInstance().requestLoginByUncode(CommonUtils.getUncode(), false, null);
                CommonToast.showToast("请登录后再试！");
                return;
            }
            // The dialog needs an Activity; with any other context the tap does nothing.
            if (getContext() instanceof Activity) {
                DialogScoreRating.showRating(((Activity) getContext()), dramaBean, this);
            }
        }
    }

    @Override
    public void onEvent(int code, Object msg) {
        // The code argument is ignored and msg is cast to DramaBean.
        dramaBean = (DramaBean) msg;
        refreshRating();
    }

    /**
     * Returns true only when a local rating exists. A stored "4" shows as 4.0 in the button text,
     * and 120 starsCount becomes 121 after formatCount. Any exception, such as a stored value
     * Float.parseFloat cannot read, is printed and the method returns false.
     */
    private boolean refreshRating() {
        try {
            String ratingStr = KeyValueCacheService.getValue(DialogScoreRating.recordKeyPrefix + dramaBean.getId());
            viewHolder.ratingButton.setText(TextUtils.isEmpty(ratingStr) ? "我要去评分" : String.format("我的评分 %.1f分", Float.parseFloat(ratingStr)));
            // Adds one to the server count only when a local rating is stored.
            viewHolder.ratingCountText.setText(String.format("%s人已评", StringUtils.formatCount(dramaBean.getStarsCount() + (TextUtils.isEmpty(ratingStr) ? 0 : 1), false)));
            return !TextUtils.isEmpty(ratingStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_rating_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        dramaBean = (DramaBean) data.getData();
        // The overall stars are drawn first, then the user's own rating is read from the cache.
        BirdFormatUtils.showRating(viewHolder.ratingBar, viewHolder.ratingText, dramaBean.getStars());
        refreshRating();
    }

    static class ViewHolder {
        TextView ratingCountText;
        TextView ratingText;
        TextDrawableView ratingButton;
        RatingBar ratingBar;
        LinearLayout ratingLayout;

        ViewHolder(View view) {
            ratingCountText = view.findViewById(R.id.rating_count);
            ratingText = view.findViewById(R.id.tv_movie_rating);
            ratingButton = view.findViewById(R.id.rating_btn);
            ratingBar = view.findViewById(R.id.rating_movie);
            ratingLayout = view.findViewById(R.id.layout_rating);
        }
    }
}
