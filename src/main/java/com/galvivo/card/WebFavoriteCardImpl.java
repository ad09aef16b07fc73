/*
 * Shows one saved web favorite with its name (or its URL when the name is empty), its URL and its
 * icon, and reports taps through dispatchEvent. A tap on the close icon removes the favorite by
 * URL and dispatches event 1 with no payload. A tap anywhere else dispatches event 0 with the
 * bound WebFavorite. bindData must run before any tap because onClick reads the favorite field.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.WebFavorite;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.utils.BirdImageLoader;

public class WebFavoriteCardImpl extends AbsCardItemView implements View.OnClickListener{

    private ViewHolder holder;

    /**
     * Set by bindData and read by onClick for both removal and the event payload.
     */
    private WebFavorite favorite;

    public WebFavoriteCardImpl(Context context) {
        super(context);
    }

    public WebFavoriteCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebFavoriteCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        holder.close.setOnClickListener(this);
        // The close icon and the whole card share this listener, and onClick tells them apart by
        // view id.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close){
            // Removes the stored favorite by its URL, then sends event 1 with a null payload.
            WebFavoriteService.removeFavorite(favorite.getSiteUrl());

            dispatchEvent(1,null);
        }else{
            dispatchEvent(0,favorite);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_favorite_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        // The payload must be a non-null WebFavorite; any other type fails this cast.
        favorite = (WebFavorite) data.getData();

        holder.name.setText(favorite.getSiteName());

        // An empty name falls back to the URL, so both lines then show the URL.
        if(TextUtils.isEmpty(favorite.getSiteName())){
            holder.name.setText(favorite.getSiteUrl());
        }
        holder.ext.setText(favorite.getSiteUrl());

        // With no icon URL nothing is loaded, and the image view keeps what it already showed.
        if(!TextUtils.isEmpty(favorite.getSiteIcon())) {
            BirdImageLoader.loadImageWithPlaceholder(holder.icon,
                    favorite.getSiteIcon(),R.mipmap.tab_internet);

        }
    }

    static class ViewHolder{

        ImageView icon;
        TextView name;
        TextView ext;
        LinearLayout content;

        ImageView close;

        ViewHolder(View root){
            icon = root.findViewById(R.id.iv_icon);
            name = root.findViewById(R.id.tv_name);
            ext = root.findViewById(R.id.tv_ext);
            content = root.findViewById(R.id.layout_content);

            close = root.findViewById(R.id.iv_close);
        }
    }
}
