/*
 * Dialog that lists text options built from ItemData, each row inflated from its own layout and
 * added to contentLayout. populateItems rebuilds the whole list on each call. A row tap dismisses
 * the dialog and then passes that row's ItemData to the listener set through setItemClickListener.
 * The cancel view, like any other click routed to this dialog, just dismisses it.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.bird.R;

import java.util.ArrayList;
import java.util.List;

public class DialogSelector extends Dialog implements View.OnClickListener {
    public ViewHolder viewHolder;
    private View contentView;

    /**
     * Mirrors the rows in contentLayout; populateItems clears both together.
     */
    private List<ItemViewHolder> itemHolders;

    private OnItemClickListener itemClickListener;

    public DialogSelector(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public DialogSelector(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * 初始化显示内容
     */
    protected void init() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.player_selector_dialog, null);
        setContentView(contentView);
        viewHolder = new ViewHolder(contentView);
        viewHolder.cancelView.setOnClickListener(this);

        itemHolders = new ArrayList<>();
    }


    /**
     * Clears the old rows first, so a second call shows only the second list, in input order. The
     * returned list is the internal one and is cleared by the next call.
     */
    public List<ItemViewHolder> populateItems(List<ItemData> items) {
        this.itemHolders.clear();
        this.viewHolder.contentLayout.removeAllViews();
        for (int index = 0; index < items.size(); index++) {
            ItemViewHolder holder = new ItemViewHolder();
            holder.bind(items.get(index));
            this.itemHolders.add(holder);
            this.viewHolder.contentLayout.addView(holder.view);
        }
        return itemHolders;
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so it writes to
     * titleView rather than the window title.
     */
    public void setTitle(String title) {
        this.viewHolder.titleView.setText(title);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(ItemData item);
    }

    public static class ItemData {
        public String text;
        /**
         * Payload returned untouched to the listener.
         */
        public Object value;

        public ItemData(String text, Object value) {
            this.text = text;
            this.value = value;
        }
    }

    /**
     * An inner class, not a static one, so rows can call the dialog's dismiss and read
     * itemClickListener.
     */
    public class ItemViewHolder implements View.OnClickListener {

        private TextView nameView;
        public View view;
        private ItemData data;

        public ItemViewHolder() {
            view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_player_selector_item, null);
            nameView = view.findViewById(R.id.tv_name);
            view.setOnClickListener(this);
        }

        public void bind(ItemData data) {
            this.nameView.setText(data.text);
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // Dismisses before notifying, so the listener runs with the dialog already closing.
            // With no listener set, the tap just closes it.
            dismiss();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(data);
            }
        }
    }

    public static class ViewHolder {
        TextView titleView;
        LinearLayout contentLayout;
        TextView cancelView;

        ViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
            contentLayout = view.findViewById(R.id.layout_content);
            cancelView = view.findViewById(R.id.tv_btn_cancel);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_cancel) {
            dismiss();
        }
        // Any click that reaches this listener dismisses the dialog.
        dismiss();
    }
}
