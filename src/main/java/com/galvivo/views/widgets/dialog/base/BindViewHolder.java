package com.galvivo.views.widgets.dialog.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds and keeps the views of a TDialog's layout.
 */
public class BindViewHolder {

    private final View rootView;
    private final SparseArray<View> views = new SparseArray<>();

    public BindViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
