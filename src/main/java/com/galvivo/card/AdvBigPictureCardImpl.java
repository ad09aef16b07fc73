/*
 * Banner card that picks one ad from the "config.ad.list" global config by position id, loads its
 * picture and opens its link when tapped. The position id comes from the XML attribute in
 * parseAttributes, which runs before bindViews, where the ad is chosen. The card hides itself when
 * the list is missing or empty, or when reading it throws. bindData is empty, so the content is
 * fixed once the views are built.
 */
package com.galvivo.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.AdModel;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.system.CommonUtils;

import java.util.List;

public class AdvBigPictureCardImpl extends AbsCardItemView implements View.OnClickListener {
    /**
     * 1 when the view is built without attributes. Set in parseAttributes, which runs before
     * bindViews; a field initializer would run only after it.
     */
    private int positionId;
    private ViewHolder holder;
    private List<AdModel> adList;
    /**
     * The ad shown, whose link a tap opens.
     */
    private AdModel shownAd;

    public AdvBigPictureCardImpl(Context context) {
        super(context);
    }

    public AdvBigPictureCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvBigPictureCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {

        super.parseAttributes(attrs);

        // The default of 1 is set before the null check so that code-built cards keep it. When
        // attributes are given but lack position_id, the result is 0 instead.
        positionId = 1;
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AdvBigPictureCardImpl);

        positionId = typedArray.getInt(R.styleable.AdvBigPictureCardImpl_position_id, 0);

    }

    @Override
    protected void bindViews(View view) {

        holder = new ViewHolder(this);

        setOnClickListener(this);

        try {

            // The config is read with a null default. An empty result hides the card, and any
            // exception is caught below and also hides it.
            adList = GlobalConfig.getInstance().getList("config.ad.list", AdModel.class, null);

            if (adList == null || adList.isEmpty()) {
                this.setVisibility(GONE);
                return;
            }

            // The first ad whose position matches wins, and later ones with the same id are
            // ignored. If none matches, the card stays visible with no picture and shownAd stays
            // null.
            for (int i = 0; i < adList.size(); i++) {
                if (adList.get(i).getPositionId() == positionId) {
                    shownAd = adList.get(i);
                    BirdImageLoader.loadImage(holder.pictureView, shownAd.getPicUrl());
                    return;
                }
            }

        } catch (Exception e) {
            setVisibility(GONE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.adv_big_picture_impl;
    }

    @Override
    public void onClick(View v) {

        // Taps do nothing when no ad is shown.
        if (shownAd == null) {
            return;
        }
        CommonUtils.openUrl(getContext(), shownAd.getLinkUrl());

    }

    /**
     * The ad comes from global config in bindViews, so item data is ignored here.
     */
    @Override
    public void bindData(CardItemData cardItemData) {

    }

    static class ViewHolder {

        ImageView pictureView;

        public ViewHolder(View view) {
            pictureView = view.findViewById(R.id.iv_pic);
        }
    }
}
