package com.galvivo.utils.adapter;

import android.view.View;

public interface OnLongItemClickListener {
    void onLongItemClick(View view, int position, ItemMeta item);
}
