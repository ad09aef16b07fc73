/*
 * One topic page. It inflates a simple linear layout, puts a PagerCardView into its content
 * container and turns off child clipping across the tree. The topic bean carried in the pager tag
 * becomes the card's data, and refresh is delegated to the card.
 */
package com.galvivo.views.dynamic_card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.card.FeedIndexDynamicCardImpl;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.utils.ViewUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerLayout;

public class DynamicCardPagerView extends PagerLayout implements IRefreshInterface {
    public DynamicCardPagerView(Context context) {
        super(context);
    }

    public DynamicCardPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicCardPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewHolder viewHolder;

    @Override
    protected void onViewInflated(View rootView) {
        viewHolder = new ViewHolder(rootView);
        // setPagerTag and refresh dereference cardView, so they only work after onViewInflated.
        cardView = new PagerCardView(getContext());
        viewHolder.layoutContent.addView(cardView);
        ViewUtils.forEachView(this, DynamicCardPagerView::disableClipChildren);
    }

    private static void disableClipChildren(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipChildren(false);
            ((ViewGroup) view).setClipChildren(false);
        }
    }


    private PagerCardView cardView;


    @Override
    public void setPagerTag(PagerTag pager) {
        super.setPagerTag(pager);
        // Each call wraps the tag's obj, the topic bean from DynamicCardHostView, in a new
        // CardItemData and rebinds the card.
        cardView.bindData(new CardItemData(pager.obj));
    }


    @Override
    public void refresh() {
        cardView.refresh();
    }

    /**
     * Reuses FeedIndexDynamicCardImpl with its own content layout. setMoreStyle is empty, so the
     * dark/light style change has no effect on this card.
     */
    public class PagerCardView extends FeedIndexDynamicCardImpl {

        public PagerCardView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.dynamic_card_pager_view_content;
        }

        @Override
        protected void setMoreStyle(boolean isDark) {
        }
    }

    static class ViewHolder {
        LinearLayout layoutContent;

        ViewHolder(View itemView) {
            layoutContent = itemView.findViewById(R.id.layout_content);
        }
    }

    @Override
    public int getLayoutId() {
        // The inflated root must contain layout_content, which ViewHolder looks up.
        return R.layout.simple_linear_layout;
    }
}
