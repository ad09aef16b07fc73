package com.galvivo.utils.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position, ItemMeta item);
}
