package com.galvivo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.adapter.holder.FooterViewHolder;
import com.galvivo.adapter.holder.HeaderViewHolder;
import com.galvivo.base.R;

/**
 * Card adapter of the list screens: an optional header row, the cards, and a footer row that
 * shows the loading state.
 */
public class RecyclerListAdapter extends RecyclerAdapter {
    public static final int TYPE_HEADER = -100;
    public static final int TYPE_FOOTER = -101;

    public enum ELoadState {GONE, FAILED, LOADING, READY, EMPTY}

    protected final Context context;
    private View headerView;
    private View footerView;
    private boolean footerEnabled;
    private ELoadState loadState = ELoadState.GONE;

    public RecyclerListAdapter(Context context) {
        this.context = context;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    /**
     * view null: the default footer (loading text).
     */
    public void setFooterEnabled(boolean enabled, View view) {
        this.footerEnabled = enabled;
        this.footerView = view;
        notifyDataSetChanged();
    }

    public void setLoadState(ELoadState state) {
        this.loadState = state;
        if (footerEnabled) {
            // with a payload the footer's holder is bound again in place: a given footer view is
            // one view and cannot be attached twice by a change animation
            notifyItemChanged(getItemCount() - 1, state);
        }
    }

    public ELoadState getLoadState() {
        return loadState;
    }

    private int headerCount() {
        return headerView != null ? 1 : 0;
    }

    /**
     * Position of a card in the data list, or -1 for the header and footer rows.
     */
    public int getDataPosition(int adapterPosition) {
        int position = adapterPosition - headerCount();
        return position >= 0 && position < dataList.size() ? position : -1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + dataList.size() + (footerEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (footerEnabled && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position - headerCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            View view = footerView != null ? footerView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_view, parent, false);
            return new FooterViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * In a grid the header and footer span the full row; every other item takes one column.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == TYPE_HEADER || type == TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).updateState(loadState);
        } else if (!(holder instanceof HeaderViewHolder)) {
            super.onBindViewHolder(holder, position - headerCount());
        }
    }
}
