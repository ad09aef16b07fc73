/*
 * Shows one VIP carousel entry as a cover image, a title and a description, and opens the detail
 * player for that entry when tapped. bindViews caches the child views in a ViewHolder once, and
 * bindData later fills them from a ConfigVipCarousel.ListBean. bindData also parses the entry's id
 * into vipId, which onClick reads. The click listener is attached only after a bind succeeds, so a
 * bind with an empty or unparsable id does not make the card clickable.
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
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.net.data.ConfigVipCarousel;
import com.galvivo.utils.BirdImageLoader;

public class VipsCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener{

    /**
     * Stays -1 until a bind parses an id; a later bind that returns early keeps the previous
     * value.
     */
    public int vipId = -1;

    private ViewHolder holder;

    public VipsCarouseImageCardImpl(Context context) {
        super(context);
    }

    public VipsCarouseImageCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_carouse_image_view_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        // Null card data or a null payload leaves the views exactly as they were.
        if(data == null || data.getData() == null)
            return;

        ConfigVipCarousel.ListBean listBean = (ConfigVipCarousel.ListBean)data.getData();
        if(TextUtils.isEmpty(listBean.getId())){
            return;
        }
        // Parsing runs first, so a first id such as "abc" throws before the cover, the texts or
        // the listener are set, while "12,34" yields 12.
        try {
            // the first of the comma separated ids is opened on click
            vipId = Integer.parseInt(listBean.getId().split(",")[0]);
            if(listBean.getCover() != null){
                BirdImageLoader.loadImage(holder.thumb,listBean.getCover());
            }
            holder.name.setText(listBean.getTitle());
            holder.desc.setText(listBean.getDes());
            setOnClickListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the id captured at bind time, not the current data.
        ActivityDetailPlayer.start(getContext(),vipId);
    }

    /**
     * Child views are looked up once per inflated layout and reused on every bind.
     */
    static class ViewHolder{
        ImageView thumb;
        TextView name;
        TextView desc;
        LinearLayout titleLayout;

        ViewHolder(View root){
            thumb = root.findViewById(R.id.iv_thumb);
            name = root.findViewById(R.id.tv_name);
            desc = root.findViewById(R.id.tv_des);
            titleLayout = root.findViewById(R.id.layout_title);
        }
    }
}
