/*
 * Shows a drama's cover and name with play, like and dislike buttons. bindData stores the drama's
 * id for the play action. Tapping play runs a pop-in animation and opens the detail player when it
 * ends. Like and dislike bounce the pressed button and post a TabEvent on the default EventBus for
 * its subscribers.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.event.TabEvent;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.RectRelativeLayout;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class PlanetMovieCardImpl extends AbsCardItemView implements View.OnClickListener {
    private ViewHolder holder;
    protected int dramaId = -1;

    public PlanetMovieCardImpl(Context context) {
        super(context);
    }

    public PlanetMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanetMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        // The root and wrapper also use this listener, but onClick only acts on the three button
        // ids.
        view.setOnClickListener(this);
        holder = new ViewHolder(this);
        holder.dislikeButton.setOnClickListener(this);
        holder.likeButton.setOnClickListener(this);
        holder.playButton.setOnClickListener(this);
        holder.wrapper.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.planet_movie_impl;
    }

    @Override
    public void bindData(CardItemData cardData) {
        DramaBean drama = (DramaBean) cardData.data;
        holder.name.setText(cardData.data + "");
        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadImage(holder.thumb, drama.getCoverImage().getUrl());
        }
        holder.name.setText(drama.getName());
        // Kept for the play button, whose player launch runs later when the animation ends.
        dramaId = drama.getId();
        DebugLog.e("PlanetMovieCardImpl", " Position=" + cardData.getPosition() + " name" + drama.getName() + " ");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            // The player starts in onEnd, after the animation, so it reads dramaId at that moment
            // rather than at tap time.
            AnimUtils.popIn(v, new AnimUtils.AnimListener() {
                @Override
                public void onEnd(View view) {
                    ActivityDetailPlayer.start(getContext(), dramaId);
                }
            });
        }

        // These are separate if blocks, but the button ids differ, so at most one branch runs per
        // click.
        if (v.getId() == R.id.iv_like) {
            AnimUtils.pressBounce(v);
            // Like posts TabEvent 2 and dislike posts TabEvent 3. What those values do is decided
            // by the event's subscribers.
            EventBus.getDefault().post(new TabEvent(2));
        }
        if (v.getId() == R.id.iv_dislike) {
            AnimUtils.pressBounce(v);
            EventBus.getDefault().post(new TabEvent(3));
        }
    }

    static class ViewHolder {
        ImageView thumb;
        RoundCoverLayout thumbLayout;
        TextView name;
        ImageView playButton;
        ImageView likeButton;
        ImageView dislikeButton;
        RectRelativeLayout wrapper;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            name = view.findViewById(R.id.tv_name);
            playButton = view.findViewById(R.id.iv_play);
            likeButton = view.findViewById(R.id.iv_like);
            dislikeButton = view.findViewById(R.id.iv_dislike);
            thumbLayout = view.findViewById(R.id.layout_thumb);
            wrapper = view.findViewById(R.id.layout_wrapper);
        }
    }
}
