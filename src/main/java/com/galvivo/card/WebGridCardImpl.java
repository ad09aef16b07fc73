/*
 * Builds a grid of website shortcuts from the "config.web.home" list in GlobalConfig, with the
 * default sites passed as the fallback list. Only entries whose show type is 1 are kept. Each
 * shortcut is an ItemViewHolder; a tap plays a pop-in animation, and when the animation ends the
 * WebsiteInfo goes to the listener set through setOnItemClickListener. The grid is filled once, in
 * bindViews; bindData is empty, so card data does not change it.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.db.WebFavorite;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.module.web.WebUrlTools;
import com.galvivo.net.data.WebsiteInfo;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.views.widgets.CustomGridView;

import java.util.List;

public class WebGridCardImpl extends AbsCardItemView implements View.OnClickListener{

    private ViewHolder holder;

    public WebGridCardImpl(Context context) {
        super(context);
    }

    public WebGridCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebGridCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);

        List<WebsiteInfo> datas = GlobalConfig.getInstance().getConfigList(
                "config.web.home",
                WebsiteInfo.class,
                GCDefaultConst.getDefaultWebsites()
        );

        // Clearing first keeps a repeated bindViews from duplicating shortcuts.
        holder.gridLayout.removeAllViews();

        // A null list leaves the grid empty.
        if(datas != null){
            for(int i = 0;i<datas.size();i++){
                // only sites of show type 1 go into the grid
                if(datas.get(i).getShowType()!=1)
                    continue;
                ItemViewHolder itemHolder = new ItemViewHolder(getContext());
                itemHolder.bind(datas.get(i));
                holder.gridLayout.addView(itemHolder.root);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ActivityDetailPlayer.start(getContext(),
                (Integer) v.getTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_grid_card_impl;
    }

    /**
     * An inner class rather than a static one, so a tap can read the enclosing card's
     * itemClickListener.
     */
    class ItemViewHolder implements View.OnClickListener{

        private View root;

        ImageView icon;
        TextView name;
        TextView ext;
        LinearLayout content;

        ImageView close;

        WebsiteInfo website;

        ItemViewHolder(Context context){
            // Inflated with no parent, so the view is attached only when the grid adds it.
            root = LayoutInflater.from(context).inflate(R.layout.web_grid_card_item,null);
            icon = root.findViewById(R.id.iv_icon);
            name = root.findViewById(R.id.tv_name);
            ext = root.findViewById(R.id.tv_ext);
            content = root.findViewById(R.id.layout_content);

            close = root.findViewById(R.id.iv_close);
            root.setOnClickListener(this);
        }

        public void bind(WebsiteInfo info){
            website = info;
            name.setText(info.getName());

            ext.setText(info.getUrl());

            // A site with an icon URL loads it with the tab_internet placeholder; a site without
            // one gets a color filter picked from the hash of its URL.
            if(!TextUtils.isEmpty(info.getIcon())) {
                BirdImageLoader.loadImageWithPlaceholder(icon,
                        info.getIcon(),R.mipmap.tab_internet);

            }else{
                icon.setColorFilter(WebUrlTools.
                        pickColorByHash(info.getUrl()));
            }
        }

        @Override
        public void onClick(View v) {
            // The listener is read only when the animation ends, so it can be set after the grid
            // is built; if it is still null, the tap does nothing beyond the animation.
            AnimUtils.popIn(v, new AnimUtils.AnimListener(){

                @Override
                public void onEnd(View view) {
                    super.onEnd(view);
                    if(itemClickListener!=null)
                        itemClickListener.onWebsiteClick(website);
                }
            });
        }
    }

    /**
     * Can be called at any time, because items read the field on every tap rather than capturing
     * it.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.itemClickListener = clickListener;
    }

    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener{
        void onFavoriteClick(WebFavorite model);
        void onWebsiteClick(WebsiteInfo site);
    }

    @Override
    public void bindData(CardItemData data) {

    }

    static class ViewHolder{

        CustomGridView gridLayout;

        ViewHolder(View root){
            gridLayout = root.findViewById(R.id.grid_layout);
        }
    }
}
