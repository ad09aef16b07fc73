/*
 * Favorites row for a drama that reuses the search card's views and adds its own holder for a
 * selection switch, cover, name, info text and cover overlay. bindData copies the DramaBean into
 * the row and keeps its id. A tap flips the selection when the item is enabled and otherwise opens
 * the detail player for that id. A long press posts EditEvent(0), and the switch writes its state
 * into the CardItemData.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class FavoriteMovieCardImpl extends SearchMovieCardImpl implements  View.OnClickListener, View.OnLongClickListener, SwitchImageView.OnSwitcherListener {


    public FavoriteMovieCardImpl(Context context) {
        super(context);
    }

    public FavoriteMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_movie_card;
    }

    @Override
    protected void bindViews(View view) {
        // super.bindViews runs first; holder2 then collects this card's views from the same root
        // view.
        super.bindViews(view);
        holder2 = new ViewHolder(view);
        holder2.switchCheck.setOnSwitcherListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        // With no bean, the row is left unchanged, including any itemData from an earlier bind.
        if(data.data == null) {
            return;
        }
        dramaBean = (DramaBean) data.data;
        itemData = data;
        holder2.switchCheck.setSwitchStatus(data.isSelected());
        holder2.switchCheck.setVisibility(data.isEnabled()? VISIBLE : GONE);
        // Without a cover image no load is started and the thumbnail keeps its previous content.
        if(dramaBean.getCoverImage() != null) {
            BirdImageLoader.loadImage(holder2.thumb, dramaBean.getCoverImage().getUrl() );
        }

        // Kept for onClick, which opens the detail player with this id.
        dramaId2 = dramaBean.getId();
        holder2.infoText.setText(BirdFormatUtils.describeDrama(dramaBean));
        holder2.nameText.setText(dramaBean.getName());
        holder2.coverLayout.setDramaBean(dramaBean);

        // Highlighting runs after setText, so it works on the final name text.
        BirdFormatUtils.highlightKeyword(holder2.nameText, dramaBean.getKeyword());
    }

    @Override
    public void onStateChanged(boolean isOn) {
        if(itemData != null) {
            itemData.setSelected(isOn);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before a successful bind do nothing.
        if(itemData == null) {
            return;
        }
        if(itemData.isEnabled()) {
            // In edit mode a tap only flips selection and sets the switch to match.
            itemData.setSelected(!itemData.isSelected());
            holder2.switchCheck.setSwitchStatus(itemData.isSelected());
        } else {
            ActivityDetailPlayer.start(getContext(), dramaId2);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Always requests edit mode and returns true, so the long press is consumed and no click
        // follows.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    static class ViewHolder {
        SwitchImageView switchCheck;
        ImageView thumb;
        RoundCoverLayout coverLayout;
        TextView nameText;
        TextView infoText;

        ViewHolder(View view) {
            switchCheck = view.findViewById(R.id.switch_check);
            thumb = view.findViewById(R.id.iv_thumb);
            coverLayout = view.findViewById(R.id.layout_thumb);
            nameText = view.findViewById(R.id.tv_name);
            infoText = view.findViewById(R.id.tv_info);
        }
    }

    /**
     * The bean from the last successful bind.
     */
    protected DramaBean dramaBean;
    /**
     * Starts at -1 and is replaced by the bean's id in bindData.
     */
    protected int dramaId2 = -1;

    /**
     * Set in bindViews and used by bindData and onClick.
     */
    private ViewHolder holder2;
    private CardItemData itemData;



}
