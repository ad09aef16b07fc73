package com.galvivo.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.base.IBaseListInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of cards: each CardItemData's type picks the card view the factory creates, which is
 * then bound to the item.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<CardItemData> dataList = new ArrayList<>();
    protected ICardItemFactory cardFactory;
    protected IBaseListInterface baseListImpl;

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        final ICardItemView cardView;

        CardViewHolder(ICardItemView cardView) {
            super(cardView.getView());
            this.cardView = cardView;
        }
    }

    public void setCardFactory(ICardItemFactory cardFactory) {
        this.cardFactory = cardFactory;
    }

    public void setBaseListImpl(IBaseListInterface baseListImpl) {
        this.baseListImpl = baseListImpl;
    }

    /**
     * Keeps the list itself: a screen that removes from or adds to it in place (the planet deck)
     * shares it with the adapter.
     */
    public void setData(List<CardItemData> list) {
        dataList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addItems(List<CardItemData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public List<CardItemData> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).type;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ICardItemView cardView = cardFactory.create(parent.getContext(), viewType);
        if (baseListImpl != null) {
            cardView.setBaseListImpl(baseListImpl);
        }
        return new CardViewHolder(cardView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CardItemData item = dataList.get(position);
        item.position = position;
        ((CardViewHolder) holder).cardView.bindData(item);
    }
}
