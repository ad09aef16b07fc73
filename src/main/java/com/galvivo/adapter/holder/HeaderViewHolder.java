/*
 * Holds a header item view for RecyclerView without binding any of its children.
 */
package com.galvivo.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
