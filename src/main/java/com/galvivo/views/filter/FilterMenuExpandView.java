/*
 * Drop-down panel that shows a bar's sub-menu entries inside a drawer. It adds itself to a host
 * ViewGroup to open, and closes with an animation before removing itself. Entries report clicks
 * through onSubMenuClicked, which enforces single selection and forwards the pick to
 * OnExpandMenuListener. Opening or tapping the panel first closes the first panel found in the
 * host.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

public class FilterMenuExpandView extends BaseLayout implements View.OnClickListener {
    protected ViewHolder viewHolder;
    protected List<MenuSubViewHolder> subMenus;
    private FilterMenuExpandView.OnExpandMenuListener expandListener;
    
    public FilterMenuExpandView(Context context) {
        super(context);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.filter_menu_expand_view;
    }
    
    @Override
    protected void onViewInflated(View rootView) {
        viewHolder = new ViewHolder(rootView);
        subMenus = new ArrayList<>();
        setOnClickListener(this);
    }
    
    /**
     * Copies the entries into its own list, so later changes to the caller's list do not reach the
     * panel until setDataSet runs again.
     */
    public void setDataSet(List<MenuSubViewHolder> subMenuList) {
        subMenus.clear();
        subMenus.addAll(subMenuList);
        init();
    }
    
    public void init() {
        viewHolder.wrapperLayout.removeAllViews();
        for (int i = 0; i < subMenus.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each entry is given this panel so that its click can reach onSubMenuClicked.
            subMenus.get(i).setParentView(this);
            viewHolder.wrapperLayout.addView(subMenus.get(i).rootView, params);
        }
    }
    
    public void onSubMenuClicked(MenuSubViewHolder clickedSub) {
        for (int i = 0; i < subMenus.size(); i++) {
            subMenus.get(i).setSelected(false);
        }
        clickedSub.setSelected(true);
        if (expandListener != null)
            expandListener.onSubMenuSelected(clickedSub);
    }
    
    @Override
    public void onClick(View v) {
        // Tapping the panel's own area closes the panel found in the parent and reports true.
        closeOtherMenus((ViewGroup) getParent(), true);
    }
    
    public boolean isDrawerOpen() {
        if (viewHolder.drawerView == null)
            return false;
        return viewHolder.drawerView.opened;
    }
    
    public void expandInto(ViewGroup parent, float parentTranslateY) {
        if (viewHolder.drawerView == null)
            return;
        // This runs before the parent check. If this panel is already shown, it is the one found
        // and closed. Removal waits for the animation, so getParent is still set and the method
        // returns; a second call therefore closes the panel.
        closeOtherMenus(parent, false);
        if (getParent() != null)
            return;
        parent.addView(this);
        // Starts from the up state at once and then animates open. If the drawer has not been
        // measured yet, opening waits for its measure callback.
        viewHolder.drawerView.setStateInstant(DrawerView.STATE.UP);
        if (!viewHolder.drawerView.isMeasureComplete())
            viewHolder.drawerView.setOnMeasureCompleteListener(this::openDrawer);
        else
            viewHolder.drawerView.open(null);
        // Places the panel's top at the given y inside the parent.
        setY(parentTranslateY);
    }
    
    private void openDrawer() {
        viewHolder.drawerView.open(null);
    }
    
    /**
     * Closes only the first panel found among the parent's children, then stops. That panel is
     * removed after its close animation, and then this panel's listener, not the closed one's,
     * receives onExpandChanged with notifyChanged.
     */
    public void closeOtherMenus(ViewGroup parent, boolean notifyChanged) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof FilterMenuExpandView) {
                FilterMenuExpandView other = (FilterMenuExpandView) parent.getChildAt(i);
                other.viewHolder.drawerView.close(new DrawerListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        parent.removeView(other);
                        if (expandListener != null)
                            expandListener.onExpandChanged(notifyChanged);
                    }
                });
                return;
            }
        }
    }
    
    public void setOnExpandMenuListener(FilterMenuExpandView.OnExpandMenuListener expandMenuListener) {
        this.expandListener = expandMenuListener;
    }
    
    public interface OnExpandMenuListener {
        void onSubMenuSelected(MenuSubViewHolder selectedSub);
        
        void onExpandChanged(boolean isExpanded);
    }
    
    static class ViewHolder {
        LinearLayout wrapperLayout;
        DrawerView drawerView;
        
        ViewHolder(View rootView) {
            wrapperLayout = rootView.findViewById(R.id.layout_wrapper);
            drawerView = rootView.findViewById(R.id.drawer_view);
        }
    }
}
