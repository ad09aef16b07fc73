/*
 * Shows a drama card with cover, title, actor line, a summary, a star rating and an intro that can
 * be expanded. bindData fills the ViewHolder from a DramaBean and resets the card to its collapsed
 * state. In onClick, the detail view's selected flag serves as the expand/collapse state: a tap on
 * the info area toggles it. Every other registered click opens the detail player with the dramaId
 * stored by the last bind.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.RectRelativeLayout;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class PlanetMovie2CardImpl extends AbsCardItemView implements View.OnClickListener {
    private ViewHolder holder;
    /**
     * Stays -1 until bindData stores the bound drama's id.
     */
    protected int dramaId = -1;

    public PlanetMovie2CardImpl(Context context) {
        super(context);
    }

    public PlanetMovie2CardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanetMovie2CardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        view.setOnClickListener(this);
        // Views are looked up on the card itself, which holds the inflated layout.
        holder = new ViewHolder(this);
        holder.infoLayout.setOnClickListener(this);
        holder.wrapper.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        // The base layout is passed through LayoutStyleUtils, which picks the resource actually
        // inflated.
        return LayoutStyleUtils.toHorizontalLayout(R.layout.planet_movie_2_impl);
    }

    @Override
    public void bindData(CardItemData cardData) {
        DramaBean drama = (DramaBean) cardData.data;
        holder.name.setText(cardData.data + "");
        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadImage(holder.thumb, drama.getCoverImage().getUrl());
        }
        holder.name.setText(drama.getName());
        dramaId = drama.getId();

        // Actor and director lines get fixed labels in front of the bean's value.
        holder.actor.setText("演员：" + drama.getActor());
        holder.director.setText("导演：" + drama.getDirector());
        holder.info.setText(BirdFormatUtils.describeDrama(drama));
        holder.movieName.setText(drama.getName());
        BirdFormatUtils.showRating(holder.ratingBar,holder.movieRating,drama.getStars());
        // The intro is parsed as HTML, so its markup renders as styled text instead of raw tags.
        holder.detail.setText(Html.fromHtml(drama.getIntro()));
        // These three lines set the collapsed state (2 lines, not selected, director hidden). They
        // mirror the collapse branch in onClick, so a recycled card always starts collapsed.
        holder.detail.setMaxLines(2);
        holder.detail.setSelected(false);
        holder.director.setVisibility(GONE);

        // The cover's score text is cleared and its "new" tag is turned off for this card style.
        holder.thumbLayout.setScoreText("");
        holder.thumbLayout.setNewTagTextEnable(false);
        DebugLog.e("PlanetMovieCardImpl", " Position=" + cardData.getPosition() + " name" + drama.getName() + " ");
    }

    @Override
    public void onClick(View v) {
        // A tap on the info area only toggles expansion and returns before the player code. If
        // selected, it collapses to 2 lines with the director hidden. Otherwise it expands to 10
        // lines with the director shown.
        if (v.getId() == R.id.layout_info) {
            if (holder.detail.isSelected()) {
                holder.detail.setMaxLines(2);
                holder.detail.setSelected(false);
                holder.director.setVisibility(GONE);
            } else {
                holder.detail.setMaxLines(10);
                holder.detail.setSelected(true);
                holder.director.setVisibility(VISIBLE);
            }
            return;
        }
        // The root and wrapper clicks land here and open the player for the stored dramaId. That
        // id is -1 if nothing has been bound yet.
        ActivityDetailPlayer.start(getContext(), dramaId);
    }

    /**
     * Caches the child views by id once, so that binds and clicks reuse them.
     */
    static class ViewHolder {
        ImageView thumb;
        RoundCoverLayout thumbLayout;
        TextView name;
        TextView info;
        TextView movieName;
        RatingBar ratingBar;
        TextView movieRating;
        TextView actor;
        TextView director;
        TextView detail;
        RectRelativeLayout wrapper;
        LinearLayout infoLayout;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            name = view.findViewById(R.id.tv_name);
            movieName = view.findViewById(R.id.tv_movie_name);
            info = view.findViewById(R.id.tv_info);
            actor = view.findViewById(R.id.tv_actor);
            detail = view.findViewById(R.id.tv_detail);
            thumbLayout = view.findViewById(R.id.layout_thumb);
            wrapper = view.findViewById(R.id.layout_wrapper);
            ratingBar = view.findViewById(R.id.rating_movie);
            movieRating = view.findViewById(R.id.tv_movie_rating);
            infoLayout = view.findViewById(R.id.layout_info);
            director = view.findViewById(R.id.tv_director);
        }
    }
}
