/*
 * Shows the full details of one drama: name, cover, actors, director, star rating, a summary line
 * and the intro rendered from HTML. bindViews sends clicks on the card, the cover and the close
 * button to onClick. Only the close button acts, by posting MovieDetailEvent(false) on the default
 * EventBus. MovieInfoCardImpl posts the same event type with true from its more link, so
 * subscribers can tell the two senders apart by the flag.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RatingBar;

import org.greenrobot.eventbus.EventBus;

public class MovieDetailCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;

    public MovieDetailCardImpl(Context context) {
        super(context);
    }

    public MovieDetailCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDetailCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        viewHolder = new ViewHolder(view);
        // Setting a click listener makes the card and the cover clickable, so taps on them are
        // consumed here even though onClick ignores them.
        setOnClickListener(this);
        viewHolder.coverView.setOnClickListener(this);
        viewHolder.closeButton.setOnClickListener(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.movie_detail_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        // Requires the item's payload to be a DramaBean; any other type fails the cast.
        DramaBean dramaBean = (DramaBean) data.getData();
        viewHolder.actorText.setText(dramaBean.getActor());
        viewHolder.directorText.setText(dramaBean.getDirector());
        // A single star value fills both the rating bar and its text through BirdFormatUtils.
        BirdFormatUtils.showRating(viewHolder.ratingBar, viewHolder.ratingText, dramaBean.getStars());
        viewHolder.infoText.setText(BirdFormatUtils.describeDrama(dramaBean));
        // The intro is parsed as HTML, so its markup renders as styled text instead of raw tags.
        viewHolder.detailText.setText(Html.fromHtml(dramaBean.getIntro()));
        viewHolder.nameText.setText(dramaBean.getName());
        // Requires a non-null cover image. The color resource is shown as a placeholder until the
        // image loads.
        BirdImageLoader.loadImageWithPlaceholder(viewHolder.coverView, dramaBean.getCoverImage().getUrl(), R.color.color_bg);
    }

    @Override
    public void onClick(View view) {
        // Only the close button posts. The card and cover ids fall through with no effect.
        if (view.getId() == R.id.iv_close) {
            EventBus.getDefault().post(new MovieDetailEvent(false));
        }
    }

    static class ViewHolder {
        ImageView coverView;
        TextView nameText;
        TextView infoText;
        TextView actorText;
        TextView directorText;
        TextView detailText;
        TextView ratingText;
        RatingBar ratingBar;
        ImageView closeButton;
        TextView titleText;

        ViewHolder(View view) {
            nameText = view.findViewById(R.id.tv_movie_name);
            closeButton = view.findViewById(R.id.iv_close);
            ratingBar = view.findViewById(R.id.rating_movie);
            ratingText = view.findViewById(R.id.tv_movie_rating);
            infoText = view.findViewById(R.id.tv_info);
            actorText = view.findViewById(R.id.tv_actor);
            directorText = view.findViewById(R.id.tv_director);
            titleText = view.findViewById(R.id.tv_title);
            detailText = view.findViewById(R.id.tv_detail);
            coverView = view.findViewById(R.id.iv_cover);
        }
    }
}
