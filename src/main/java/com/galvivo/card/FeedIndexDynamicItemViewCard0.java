/*
 * Renders one drama as a grid cell: bindData reads a DramaBean into the cover image, name, info
 * text and cover overlay, and keeps its id. A click anywhere on the cell opens the player for the
 * stored id.
 */
package com.galvivo.card;

import android.content.Context;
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
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.RectRelativeLayout;

public class FeedIndexDynamicItemViewCard0 extends AbsCardItemView implements View.OnClickListener {

    ImageView thumbView;

    RoundCoverLayout coverLayout;

    RectRelativeLayout wrapper;

    TextView nameView;

    TextView infoView;

    /**
     * Stays -1 until bindData runs, so a click before binding passes -1 to the player.
     */
    private int dramaId = -1;

    public FeedIndexDynamicItemViewCard0(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View view) {
        thumbView = view.findViewById(R.id.iv_thumb);
        coverLayout = view.findViewById(R.id.layout_thumb);
        wrapper = view.findViewById(R.id.layout_wrapper);
        nameView = view.findViewById(R.id.tv_name);
        infoView = view.findViewById(R.id.tv_info);

        // The listener is set on the whole inflated view, so the cover and text areas all open the
        // player.
        view.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        ActivityDetailPlayer.start(getContext(), dramaId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_grid_card_0_item;
    }

    @Override
    public void bindData(CardItemData data) {
        // The data must hold a DramaBean; any other type fails the cast.
        DramaBean bean = (DramaBean) data.getData();
        // A drama without a cover object skips the image load, and the thumbnail keeps whatever it
        // showed before.
        if (bean.getCoverImage() != null) {
            BirdImageLoader.loadImage(thumbView, bean.getCoverImage().getUrl());
        }
        infoView.setText(BirdFormatUtils.describeDrama(bean));
        nameView.setText(bean.getName());

        coverLayout.setDramaBean(bean);

        // The id is stored last, after all views are filled, for use by onClick.
        dramaId = bean.getId();
    }
}
