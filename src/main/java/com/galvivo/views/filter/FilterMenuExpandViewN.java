/*
 * Panel variant with its own layout that gives each entry a fixed height and vertical spacing.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvivo.bird.R;

public class FilterMenuExpandViewN extends FilterMenuExpandView {
    
    public FilterMenuExpandViewN(Context context) {
        super(context);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.filter_menu_expand_view_n;
    }
    
    @Override
    public void init() {
        viewHolder.wrapperLayout.removeAllViews();
        for (int i = 0; i < subMenus.size(); i++) {
            // Height and margins scale with density: at density 3, each row is 78 px tall with 21
            // px above and below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 26 * density);
            params.topMargin = 7 * density;
            params.bottomMargin = 7 * density;
            subMenus.get(i).setParentView(this);
            viewHolder.wrapperLayout.addView(subMenus.get(i).rootView, params);
        }
    }
}
