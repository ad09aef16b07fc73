/*
 * Shows one live room with its cover, name and description. A tap on the card passes the whole
 * bound RespRoomWrapper.DataBean to ActivityLive.start. LiveRoomDynamicCardImpl builds these cards
 * from a Context alone and binds them straight away.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.live.ActivityLive;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RectRelativeLayout;

/**
 * 直播间列表
 *
 */
public class LiveRoomCardImpl extends AbsCardItemView implements View.OnClickListener {
    private ViewHolder viewHolder;
    private RespRoomWrapper.DataBean dataBean;

    public LiveRoomCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View itemView) {
        viewHolder = new ViewHolder(itemView);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // dataBean is null until bindData has run.
        ActivityLive.start(getContext(), dataBean);
    }

    @Override
    public void bindData(CardItemData item) {
        // There is no null check, so the payload must be a non-null DataBean.
        dataBean = (RespRoomWrapper.DataBean) item.getData();
        BirdImageLoader.loadImage(viewHolder.thumb, dataBean.getImgCover());
        viewHolder.name.setText(dataBean.getName());
        viewHolder.info.setText(dataBean.getDes());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_room_card_impl;
    }

    static class ViewHolder {
        ImageView thumb;
        RectRelativeLayout wrapper;
        TextView name;
        TextView info;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            wrapper = view.findViewById(R.id.layout_wrapper);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
        }
    }
}
