/*
 * Card for a list that plays videos in a floating player. It shows a drama's cover, name and
 * brief, and through IListFloatItemInterface it gives the floating player the cover as anchor and
 * the first video's full URL. Taps on the cover and on the bottom bar become dispatchEvent calls
 * with codes 1001 and 1002 and the bound DramaBean. bindData must run before the interface methods
 * or onClick are used.
 */
package com.galvivo.card;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.NetHelper;
import com.galvivo.player.list_video.IListFloatItemInterface;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RectRelativeLayout;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class ListPlayerVideoCardImpl extends AbsCardItemView implements View.OnClickListener, IListFloatItemInterface {
    /**
     * Set to the drama's id in bindData, not to the adapter position; it is -1 before binding.
     */
    protected int position = -1;
    private ViewHolder viewHolder;
    private DramaBean dramaBean;
    /**
     * Time of the last accepted tap, used to drop taps that follow too closely.
     */
    private long lastClickTime;

    public ListPlayerVideoCardImpl(Context context) {
        super(context);
    }

    public ListPlayerVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListPlayerVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View itemView) {
        // The whole item shares this listener, but onClick reacts only to the cover and bottom-bar
        // ids.
        itemView.setOnClickListener(this);
        viewHolder = new ViewHolder(this);
        viewHolder.thumb.setOnClickListener(this);
        viewHolder.bottom.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_player_video_card_impl;
    }

    @Override
    public void bindData(CardItemData item) {
        dramaBean = (DramaBean) item.data;
        viewHolder.name.setText("" + item.data);
        if (dramaBean.getCoverImage() != null) {
            BirdImageLoader.loadImage(viewHolder.thumb, dramaBean.getCoverImage().getUrl());
        }
        viewHolder.name.setText(dramaBean.getName());
        // Spaces are stripped before the brief is parsed as HTML, and getBrief must not return
        // null.
        viewHolder.desc.setText((Html.fromHtml(dramaBean.getBrief().replace(" ", ""))));
        position = dramaBean.getId();
        DebugLog.e("ListPlayerVideoCardImpl", " Position=" + item.getPosition() + " name" + dramaBean.getName() + " ");

    }

    @Override
    public View getFloatAnchorView() {
        // The floating player is placed over the cover image.
        return viewHolder.thumb;
    }

    @Override
    public Uri getFloatPlayUri() {
        // Returns null when the drama has no videos. Otherwise it returns the first video's path
        // (a relative one on the API host) and ignores later entries.
        if (dramaBean.getVideos() == null || dramaBean.getVideos().isEmpty())
            return null;
        // NetHelper.toFullUrl turns the stored path into a full address before it is parsed.
        return Uri.parse(NetHelper.toFullUrl(((DramaVideosBean) dramaBean.getVideos().get(0)).getPath()));
    }

    @Override
    public void onClick(View v) {
        // A tap less than 200 ms after the last accepted one is ignored. For example, taps at 1000
        // ms and 1150 ms produce a single event.
        if (System.currentTimeMillis() - lastClickTime < 200) return;
        lastClickTime = System.currentTimeMillis();

        // The cover sends 1001 and the bottom bar sends 1002. Any other id, including the card
        // itself, sends nothing.
        if (v.getId() == R.id.iv_thumb) {
            dispatchEvent(1001, dramaBean);
        }
        if (v.getId() == R.id.layout_bottom)
            dispatchEvent(1002, dramaBean);
    }

    static class ViewHolder {
        ImageView thumb;
        RectRelativeLayout wrapper;
        TextView name;
        TextView desc;
        LinearLayout bottom;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            wrapper = view.findViewById(R.id.layout_wrapper);
            name = view.findViewById(R.id.tv_name);
            desc = view.findViewById(R.id.tv_des);
            bottom = view.findViewById(R.id.layout_bottom);

        }
    }


}
