/*
 * ViewHolder for multi-type items; the constructor only passes itemView to
 * RecyclerView.ViewHolder.
 */
package com.galvivo.utils.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

//多类型Item的ViewHolder
public class MultiViewHolder extends RecyclerView.ViewHolder {

    protected MultiViewHolder(View itemView) {
        super(itemView);
    }
}
