/*
 * Makes one selectable option row for a filter drop-down panel, holding a key and a display title.
 * A tap is passed to the panel set through setParentView, and selection turns the title red and
 * bold.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;

public class MenuSubViewHolder implements View.OnClickListener {
    public String tag;
    public String key;
    public String title;
    private Context context;
    public View rootView;
    private FilterMenuExpandView parentView;
    public TextView titleView;
    public boolean selected = false;

    protected int getLayoutId() {
        return R.layout.filter_menu_expand_view_item;
    }


    /**
     * getLayoutId is overridable and titleView is used without a null check, so any layout it
     * returns must contain R.id.tv_name.
     */
    MenuSubViewHolder(Context context, String key, String value) {
        this.context = context;
        this.title = value;
        this.key = key;
        rootView = LayoutInflater.from(this.context).inflate(getLayoutId(), null);
        titleView = rootView.findViewById(R.id.tv_name);
        titleView.setText(this.title);
        rootView.setOnClickListener(this);
        setSelected(false);
    }

    public void setParentView(FilterMenuExpandView parentView) {
        this.parentView = parentView;
    }

    /**
     * Only restyles the row; it does not tell the panel.
     */
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
        titleView.setTextColor(context.getResources().getColor(this.selected ? R.color.colorRed : R.color.color_ff666666));
        titleView.setTypeface(Typeface.defaultFromStyle(this.selected ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    public void onClick(View v) {
        // Until setParentView has run, taps are ignored.
        if (this.parentView != null) {
            this.parentView.onSubMenuClicked(this);
        }
    }
}
