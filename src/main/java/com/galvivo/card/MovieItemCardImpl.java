/*
 * Tile for one drama showing its cover, name and info line; a tap opens ActivityDetailPlayer with
 * the drama's id. The layout id goes through LayoutStyleUtils.toHorizontalLayout rather than being
 * returned directly. bindData ignores a null item or payload and records the id that onClick later
 * uses. The RoundCoverLayout receives the whole DramaBean.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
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
import com.galvivo.views.widgets.RectRelativeLayout;

public class MovieItemCardImpl extends AbsCardItemView implements View.OnClickListener{

    public ViewHolder viewHolder;
    private DramaBean dramaBean;
    /**
     * Stays -1 until a bind with a non-null drama, so an earlier tap starts the player with -1.
     */
    private int dramaId = -1;

    public MovieItemCardImpl(Context context) {
        super(context);
    }

    public MovieItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        viewHolder = new ViewHolder(view);
        // The listener is set on the inflated root view passed in, not on this card.
        view.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutStyleUtils.toHorizontalLayout(R.layout.vips_movie_card_impl);
    }

    @Override
    public void bindData(CardItemData data) {
        // A null item or payload returns early and leaves the previous contents and id in place.
        if(data == null || data.getData() == null) return;
        dramaBean = (DramaBean) data.getData();
        // With no cover image, the thumbnail is not reloaded and keeps whatever image it showed
        // before.
        if(dramaBean.getCoverImage() != null){
            BirdImageLoader.loadImage(viewHolder.thumbView,dramaBean.getCoverImage().getUrl());
        }

        viewHolder.infoView.setText(BirdFormatUtils.describeDrama(dramaBean));
        viewHolder.nameView.setText(dramaBean.getName());
        viewHolder.coverLayout.setDramaBean(dramaBean);

        // Saved last so onClick opens the drama whose fields were just shown.
        dramaId = dramaBean.getId();
    }

    @Override
    public void onClick(View v) {
        ActivityDetailPlayer.start(getContext(),dramaId);
    }

    static class ViewHolder {
        ImageView thumbView;
        RoundCoverLayout coverLayout;
        RectRelativeLayout wrapperLayout;

        TextView nameView;
        TextView infoView;
        ViewHolder(View view) {
            thumbView = view.findViewById(R.id.iv_thumb);
            coverLayout = view.findViewById(R.id.layout_cover);
            wrapperLayout = view.findViewById(R.id.layout_wrapper);
            nameView = view.findViewById(R.id.tv_name);
            infoView = view.findViewById(R.id.tv_info);
        }
    }
}
