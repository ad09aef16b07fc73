/*
 * Fills four category shortcut buttons from the config list config.movie.hottypes, with
 * GCDefaultConst.getMovieCategories() passed as the default, and adds a more link. bindViews
 * registers click listeners on the four layouts and the more link before it calls refresh. refresh
 * writes each name into a button and stores a tag on the matching layout: the category id from
 * CategoryHelper, or -2. onClick reads that tag, and openFilter turns it into filter parameters
 * for ActivityFilter. A tag of -2 becomes a vodLock filter, -1 means no filter, and any other
 * value becomes a typeId filter.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.ActivityFilter;
import com.galvivo.module.home.ActivityChannels;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.CategoryHelper;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.IRefreshInterface;

import java.util.HashMap;
import java.util.List;

/**
 * Feed卡片展示
 */

public class FeedHotChannelCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {
    /**
     * Assigned in bindViews; refresh and the click handling both depend on it.
     */
    private ViewHolder holder;
    public FeedHotChannelCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedHotChannelCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View v) {
        holder = new ViewHolder(v);
        // Every shortcut layout and the more link share this card as their listener, and onClick
        // tells them apart by view id.
        holder.layout1.setOnClickListener(this);
        holder.layout2.setOnClickListener(this);
        holder.layout3.setOnClickListener(this);
        holder.layout4.setOnClickListener(this);
        holder.moreView.setOnClickListener(this);
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_hot_channel_impl;
    }

    @Override
    public void bindData(CardItemData customCardData) {

    }

    @Override
    public void refresh() {
        // A null list returns at once and leaves all four slots unchanged.
        final List<String> types = GlobalConfig.getInstance().getConfigList("config.movie.hottypes", String.class, GCDefaultConst.getMovieCategories());
        if(types==null)return;
        String typeName;
        RespCategory typeBean;
        // Any category name containing this keyword is tagged -2, which opens the filter in
        // vodLock mode.
        final String keyVip = "会员";
        // Each slot is filled only if the list reaches its index, and entries beyond the fourth
        // are ignored; with a two-name list, layouts 3 and 4 keep their earlier text and tag.
        if(types.size()>0){
            typeName=types.get(0);
            typeBean = CategoryHelper.getInstance().findByName(typeName);
            holder.btn1.setText(typeName);
            // The tag is -2 if the name contains the keyword or CategoryHelper finds no category,
            // so an unknown name also opens the vodLock filter; otherwise the tag is that
            // category's id.
            holder.layout1.setTag(typeName.contains(keyVip) || typeBean == null ? -2 : typeBean.getId());
        }
        if(types.size()>1){
            typeName=types.get(1);
            typeBean = CategoryHelper.getInstance().findByName(typeName);
            holder.btn2.setText(typeName);
            holder.layout2.setTag(typeName.contains(keyVip) || typeBean == null ? -2 : typeBean.getId());
        }
        if(types.size()>2){
            typeName=types.get(2);
            typeBean = CategoryHelper.getInstance().findByName(typeName);
            holder.btn3.setText(typeName);
            holder.layout3.setTag(typeName.contains(keyVip) || typeBean == null ? -2 : typeBean.getId());
        }
        if(types.size()>3){
            typeName=types.get(3);
            typeBean = CategoryHelper.getInstance().findByName(typeName);
            holder.btn4.setText(typeName);
            holder.layout4.setTag(typeName.contains(keyVip) || typeBean == null ? -2 : typeBean.getId());
        }
    }

    static class ViewHolder{
        TextView titleView;
        TextView moreView;
        ImageView thumb1;
        TextView btn1;
        LinearLayout layout1;
        ImageView thumb2;
        TextView btn2;
        LinearLayout layout2;
        ImageView thumb3;
        TextView btn3;
        LinearLayout layout3;
        ImageView thumb4;
        TextView btn4;
        LinearLayout layout4;
        ViewHolder(View view){
            titleView=view.findViewById(R.id.tv_title);
            moreView=view.findViewById(R.id.tv_more);
            thumb1=view.findViewById(R.id.iv_thumb_1);
            btn1=view.findViewById(R.id.tv_btn_1);
            layout1=view.findViewById(R.id.layout_1);
            thumb2=view.findViewById(R.id.iv_thumb_2);
            btn2=view.findViewById(R.id.tv_btn_2);
            layout2=view.findViewById(R.id.layout_2);
            thumb3=view.findViewById(R.id.iv_thumb_3);
            btn3=view.findViewById(R.id.tv_btn_3);
            layout3=view.findViewById(R.id.layout_3);
            thumb4=view.findViewById(R.id.iv_thumb_4);
            btn4=view.findViewById(R.id.tv_btn_4);
            layout4=view.findViewById(R.id.layout_4);
        }
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent; the more link's id matches none of the layout ids, so
        // only one branch runs for any click.
        if(v.getId()==R.id.tv_more) {
            ActivityChannels.start(getContext());
        }
        if(v.getId()==R.id.layout_1 || v.getId()==R.id.layout_2
                || v.getId()==R.id.layout_3 || v.getId()==R.id.layout_4){
            // A layout whose tag was never set gives -1, which opens the filter with no
            // parameters; a set tag must be an Integer.
            openFilter(v.getTag()==null?-1:(int) v.getTag());
        }
    }

    /**
     * Maps the stored tag to parameters: -2 gives vodLock=true, -1 gives an empty map, and any
     * other value, for example 5, gives typeId="5". The filter always starts with mode 1.
     */
    private void openFilter(int typeId){
        HashMap<String,String> params = new HashMap<>();
        if(typeId==-2){
            params.put("vodLock","true");
        }else if(typeId!=-1){
            params.put("typeId",""+typeId);
        }
        ActivityFilter.start(getContext(), 1, params);
    }
}
