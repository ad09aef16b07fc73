/*
 * Builds the player's extra-options panel: three groups of tappable rows for picture size, player
 * choice and playback speed. Each row is an ItemViewHolder inflated from a shared item layout and
 * added to the matching LinearLayout that ViewHolder finds. onViewInflated must create ViewHolder
 * before the builders run, because they all write into its layouts. A tap on a row reaches
 * onItemClick, which clears the selection in that row's group, highlights the tapped row and
 * passes the row's view, group type and stored value to the OnMenuListener.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseLayout;
import com.galvivo.player.IPlayerMenu;
import com.galvivo.player.OnMenuListener;
import com.galvivo.player.PlayerAnimHelper;
import com.galvivo.player.R;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.views.IjkSettings;

public class PlayerMenuImpl extends BaseLayout implements IPlayerMenu {

    /**
     * Receives every selection; while it is null, taps on rows are ignored completely, including
     * the highlight.
     */
    private OnMenuListener menuListener;
    /**
     * One list per group lets onItemClick clear the other rows of the same group; each list is
     * rebuilt from scratch by its init method.
     */
    private List<ItemViewHolder> sizeItems;
    private List<ItemViewHolder> speedItems;
    private List<ItemViewHolder> playerItems;
    public ViewHolder viewHolder;

    public PlayerMenuImpl(Context context) {
        super(context);
    }

    public PlayerMenuImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerMenuImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewInflated(View view) {
        // Must run first, because the listener setup and all three builders use the layouts held
        // here.
        viewHolder = new ViewHolder(view);
        initListeners();
        initSizeMenu();
        init();
        initPlayerMenu();
    }

    /**
     * Rebuilds the speed group with six rows whose values are Float objects from 0.5 to 2. The
     * shared speed is reset to 1 before building, so the loop at the end compares the rows against
     * that reset value.
     */
    private void init() {
        //恢复默认播放速度
        IjkSettings.getInstance().setSpeed(1f);

        speedItems = new ArrayList<>();

        // Clearing first lets the method run again without adding duplicate rows.
        viewHolder.speedLayout.removeAllViews();

        // Type 3 marks a speed row; onItemClick uses it to choose the speedItems group, and the
        // same number is sent on as the menu type.
        ItemViewHolder itemhalf = new ItemViewHolder(3);
        itemhalf.bind(new ItemData(getStringRes(R.string.player_controller_menu_speed_0_5), 0.5f));
        viewHolder.speedLayout.addView(itemhalf.view);

        speedItems.add(itemhalf);


        ItemViewHolder item0_75 = new ItemViewHolder(3);
        item0_75.bind(new ItemData(getStringRes(R.string.player_controller_menu_speed_0_75), 0.75f));
        viewHolder.speedLayout.addView(item0_75.view);

        speedItems.add(item0_75);


        ItemViewHolder item1_0 = new ItemViewHolder(3);
        item1_0.bind(new ItemData(getStringRes(R.string.player_controller_menu_Speed_1), 1f));
        viewHolder.speedLayout.addView(item1_0.view);

        speedItems.add(item1_0);


        ItemViewHolder item1_25 = new ItemViewHolder(3);
        item1_25.bind(new ItemData(getStringRes(R.string.player_controller_menu_Speed_1_25), 1.25f));
        viewHolder.speedLayout.addView(item1_25.view);

        speedItems.add(item1_25);



        ItemViewHolder item1_5 = new ItemViewHolder(3);
        item1_5.bind(new ItemData(getStringRes(R.string.player_controller_menu_Speed_1_5), 1.5f));
        viewHolder.speedLayout.addView(item1_5.view);

        speedItems.add(item1_5);


        ItemViewHolder item2_0 = new ItemViewHolder(3);
        item2_0.bind(new ItemData(getStringRes(R.string.player_controller_menu_Speed_2), 2f));
        viewHolder.speedLayout.addView(item2_0.view);

        speedItems.add(item2_0);


        // Unboxes each Float value and compares it exactly with the current speed; every matching
        // row is highlighted, and if none matches, none is.
        for(int i = 0;i<speedItems.size();i++){
            if(((float)speedItems.get(i).data.value) == IjkSettings.getInstance().getSpeed()){
                speedItems.get(i).setSelected(true);
            }
        }

    }


    /**
     * Builds the size group with Integer values 0, 1, 3, 4 and 5, which are passed unchanged to
     * the listener; the first row starts highlighted whatever the current setting is.
     */
    private void initSizeMenu() {
        sizeItems = new ArrayList<>();
        viewHolder.sizeLayout.removeAllViews();

        ItemViewHolder default_ = new ItemViewHolder(0);
        default_.bind(new ItemData(getStringRes(R.string.player_controller_menu_size_default), 0));
        viewHolder.sizeLayout.addView(default_.view);
        sizeItems.add(default_);

        default_.setSelected(true);

        ItemViewHolder warp = new ItemViewHolder(0);
        warp.bind(new ItemData(getStringRes(R.string.player_controller_menu_size_wrap), 1));
        viewHolder.sizeLayout.addView(warp.view);

        sizeItems.add(warp);

        ItemViewHolder full = new ItemViewHolder(0);
        full.bind(new ItemData(getStringRes(R.string.player_controller_menu_size_full), 3));
        viewHolder.sizeLayout.addView(full.view);
        sizeItems.add(full);

        ItemViewHolder _16_9 = new ItemViewHolder(0);
        _16_9.bind(new ItemData(getStringRes(R.string.player_controller_menu_size_16_9), 4));
        viewHolder.sizeLayout.addView(_16_9.view);

        sizeItems.add(_16_9);

        ItemViewHolder _4_3 = new ItemViewHolder(0);
        _4_3.bind(new ItemData(getStringRes(R.string.player_controller_menu_size_4_3), 5));
        viewHolder.sizeLayout.addView(_4_3.view);

        sizeItems.add(_4_3);



    }

    /**
     * Builds the player group as type 1; the values do not follow row order (0, 2, 1), so the
     * second row carries 2 and the third carries 1.
     */
    private void initPlayerMenu() {
        playerItems = new ArrayList<>();

        viewHolder.playerLayout.removeAllViews();

        ItemViewHolder ijk = new ItemViewHolder(1);
        ijk.bind(new ItemData(getStringRes(R.string.player_controller_menu_player_0), 0));
        viewHolder.playerLayout.addView(ijk.view);

        playerItems.add(ijk);

        ItemViewHolder media = new ItemViewHolder(1);
        media.bind(new ItemData(getStringRes(R.string.player_controller_menu_player_1), 2));
        viewHolder.playerLayout.addView(media.view);

        playerItems.add(media);

        ItemViewHolder softIjk = new ItemViewHolder(1);
        softIjk.bind(new ItemData(getStringRes(R.string.player_controller_menu_player_2), 1));
        viewHolder.playerLayout.addView(softIjk.view);

        playerItems.add(softIjk);

        // Casting the Object to int unboxes the stored Integer; the row whose code equals
        // IjkSettings.mPlayer is highlighted, and a code other than 0, 1 or 2 leaves no row
        // selected.
        for(int i = 0;i< playerItems.size();i++){
            if((int)playerItems.get(i).data.value == IjkSettings.getInstance().mPlayer){
                playerItems.get(i).setSelected(true);
            }
        }
    }

    private void initListeners() {
        // Tapping the panel's own background hides it at once with GONE and skips the animated
        // path that the close button uses.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });

        viewHolder.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the press bounce on the button, then hides the panel through the same
                // animated path that an outside call to setMenuVisibility(false) uses.
                AnimUtils.pressBounce(v);
                setMenuVisibility(false);
            }
        });
    }


    // 条目类型：0 画面尺寸，1 播放器，3 播放速度
    public void onItemClick(ItemViewHolder itemViewHolder) {
        // With no listener the tap changes nothing, not even the highlight. Otherwise all three
        // branches below follow one pattern: deselect every row of the tapped row's group, select
        // the tapped row, then report (view, type, value). A type other than 0, 1 or 3 matches no
        // branch. Example: tapping the 1.5x row clears all six speed rows, highlights it and sends
        // type 3 with Float 1.5.
        if (menuListener == null) return;
        if (itemViewHolder.type == 0) {
            for (int i = 0; i < sizeItems.size(); i++) {
                sizeItems.get(i).setSelected(false);
            }
            itemViewHolder.setSelected(true);
            menuListener.onMenuSelected(itemViewHolder.view,0,itemViewHolder.data.value);
        }
        if (itemViewHolder.type == 1) {
            for (int i = 0; i < playerItems.size(); i++) {
                playerItems.get(i).setSelected(false);
            }
            itemViewHolder.setSelected(true);
            menuListener.onMenuSelected(itemViewHolder.view,1,itemViewHolder.data.value);
        }
        if(itemViewHolder.type == 3){
            for (int i = 0; i < speedItems.size(); i++) {
                speedItems.get(i).setSelected(false);
            }
            itemViewHolder.setSelected(true);
            menuListener.onMenuSelected(itemViewHolder.view,3,itemViewHolder.data.value);
        }
    }


    /**
     * Has no effect; the panel does not change with orientation.
     */
    public void setOrientation(int orientation) {
        // do nothing
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // Hands the show/hide animation to PlayerAnimHelper, with this whole panel as the target.
        PlayerAnimHelper.animateVisibility(this, visible);
    }

    @Override
    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_extra_menu;
    }

    public static class ViewHolder {

        LinearLayout sizeLayout;
        LinearLayout speedLayout;
        LinearLayout playerLayout;
        ImageView closeButton;
        ScrollView scrollView;

        ViewHolder(View view) {
            sizeLayout = view.findViewById(R.id.layout_menu_size);
            speedLayout = view.findViewById(R.id.layout_menu_speed);
            playerLayout = view.findViewById(R.id.layout_menu_player);
            scrollView  = view.findViewById(R.id.scroll_menu);
            closeButton = view.findViewById(R.id.iv_close);
        }
    }

    /**
     * Holds a row's label and value; the value is an Integer for size and player rows and a Float
     * for speed rows, and it reaches the listener as it is.
     */
    public class ItemData {
        public String text;
        public Object value;

        public ItemData(String text, Object value) {
            this.text = text;
            this.value = value;
        }
    }

    /**
     * A non-static inner class, so it can inflate through the menu's context and call the menu's
     * onItemClick; type holds the group code 0, 1 or 3.
     */
    public class ItemViewHolder implements View.OnClickListener {
        public View view;
        public TextView nameView;
        public ItemData data;
        public boolean selected;
        public int type;

        public ItemViewHolder(int type) {
            this.type = type;
            // Inflating with a null parent drops the item root's layout_ attributes, so the row
            // gets default LinearLayout params when it is added.
            view = LayoutInflater.from(getContext()).inflate(R.layout.player_menu_common_item_impl, null);
            nameView = view.findViewById(R.id.tv_name);
            view.setOnClickListener(this);
            // Starts in the unselected style, so every new row looks the same until a builder or a
            // tap selects it.
            setSelected(false);
        }

        /**
         * Must be called before the row can be clicked, because onItemClick reads data.value.
         */
        public void bind(ItemData data) {
            this.data = data;
            nameView.setText(data.text);
        }

        /**
         * Selection is shown only by styling the label: the selected colour, 1.2x scale on both
         * axes and bold weight; false restores the other colour, 1.0 scale and normal weight.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
            nameView.setTextColor(selected ? 0xFFEA5927 : 0xFFA3A3A3);
            nameView.setScaleX(selected ? 1.2f : 1.0f);
            nameView.setScaleY(selected ? 1.2f : 1.0f);
            nameView.setTypeface(nameView.getTypeface(), selected ? Typeface.BOLD : Typeface.NORMAL);
        }

        @Override
        public void onClick(View v) {
            onItemClick(this);
        }
    }
}
