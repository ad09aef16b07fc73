/*
 * Header block for a drama on the detail page: title, info line, actors, a nested rating card, a
 * follow button and a feedback button. Follow state is stored locally through VideoFollowService.
 * bindData reads that state each time to color and label the button. A follow click toggles the
 * stored record, then rebinds with the saved cardData to repaint. The video path saved with a
 * follow comes from setVideoPath or, failing that, from the drama's first video.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.VideoFollow;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.ActorTextView;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.widgets.TextDrawableView;

import org.greenrobot.eventbus.EventBus;

public class MovieInfoCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    private DramaBean dramaBean;
    private String videoPath;
    /**
     * Kept so onClick can rebind after a follow toggle without the adapter supplying the item
     * again.
     */
    private CardItemData cardData;

    public MovieInfoCardImpl(Context context) {
        super(context);
    }

    public MovieInfoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieInfoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.moreText.setOnClickListener(this);
        viewHolder.followButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_info_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        cardData = data;
        dramaBean = (DramaBean) data.getData();
        // The nested rating card gets the same item, and its own bindData shows the stars and the
        // user's rating.
        viewHolder.ratingCard.bindData(data);
        viewHolder.actorText.setText(dramaBean.getActor());
        viewHolder.infoText.setText(BirdFormatUtils.describeDrama(dramaBean));
        viewHolder.titleText.setText(dramaBean.getName());
        // Only dramas of type 2 show the follow button. The GCDefaultConst check below can still
        // hide it, so both conditions must hold for it to appear.
        viewHolder.followButton.setVisibility(dramaBean.getType() == 2 ? View.VISIBLE : View.GONE);
        VideoFollow videoFollow = VideoFollowService.getFollow(dramaBean.getId());
        // No stored follow gives the grey color and a stored follow gives red. The same color goes
        // to the drawable and the text.
        int color = getContext().getResources().getColor(videoFollow == null ? R.color.color_ff666666 : R.color.color_red);
        setDrawableColor(color);
        viewHolder.followButton.setTextColor(color);
        viewHolder.followButton.setText(videoFollow == null ? "马上追剧" : "已经追啦");
        // Falls back only when no path is set. A path from setVideoPath or an earlier bind is
        // kept; otherwise the first video's path is used.
        if (TextUtils.isEmpty(videoPath) && !CollectionUtil.isEmpty(dramaBean.getVideos())) {
            videoPath = dramaBean.getVideos().get(0).getPath();
        }
        if (!GCDefaultConst.isPlayerApp) { viewHolder.followButton.setVisibility(View.GONE); }
        viewHolder.feedbackButton.setFeedbackInfo(dramaBean.getId(), dramaBean.getName());
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_more) {
            EventBus.getDefault().post(new MovieDetailEvent(true));
        }
        if (view.getId() == R.id.rating_btn) {
            EventBus.getDefault().post(new MovieDetailEvent(true));
        }
        if (view.getId() == R.id.tv_follow) {
            toggleFollow();
            // Rebinding after the toggle re-reads VideoFollowService, so the color and label show
            // the new stored state.
            bindData(cardData);
        }
    }

    private void toggleFollow() {
        if (dramaBean != null) {
            VideoFollow videoFollow = VideoFollowService.getFollow(dramaBean.getId());
            if (videoFollow == null) {
                // Saves the drama with the current videoPath. That path can still be null if the
                // drama has no videos and none was set.
                VideoFollowService.saveFollow(dramaBean, videoPath, 0.0F, 0.0F);
            } else {
                VideoFollowService.removeFollow(dramaBean.getId());
            }
        }
    }

    /**
     * SRC_IN replaces each non-null compound drawable's color with the given one while keeping its
     * shape.
     */
    public void setDrawableColor(int color) {
        Drawable[] drawables = viewHolder.followButton.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    static class ViewHolder {
        TextView titleText;
        TextView infoText;
        TextView moreText;
        MovieRatingCardImpl ratingCard;
        TextView actorTitleText;
        ActorTextView actorText;
        TextDrawableView followButton;
        FeedbackTextButton feedbackButton;
        View dividerView;

        ViewHolder(View view) {
            titleText = view.findViewById(R.id.tv_movie_name);
            infoText = view.findViewById(R.id.tv_info);
            moreText = view.findViewById(R.id.tv_more);
            actorTitleText = view.findViewById(R.id.tv_actor_title);
            actorText = view.findViewById(R.id.tv_actor);
            ratingCard = view.findViewById(R.id.rating_bar);
            followButton = view.findViewById(R.id.tv_follow);
            feedbackButton = view.findViewById(R.id.tv_feedback);
            dividerView = view.findViewById(R.id.view_line);
        }
    }
}
