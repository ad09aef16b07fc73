/*
 * Shows one selectable filter chip with a cover image and a name, and keeps selection
 * single-choice among the sibling chips in the same parent. bindTag must run after inflation,
 * because it writes to the views found in onViewInflated. It stores the bean, and setViewSelected
 * writes the selected flag back into that bean as well as into the views, so the bean and the chip
 * stay in step. A click clears every sibling chip, selects this one and passes the bean to the
 * registered listener.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RoundFrameLayout;

public class FilterItemViewHolder extends BaseLayout implements View.OnClickListener {
	private TextView nameView;
	private ImageView coverView;
	private View maskView;
	private RoundFrameLayout coverFrame;
	private ConfigIndexModels.TagListBean tag;
	
	public FilterItemViewHolder(Context context) {
		super(context);
	}
	
	public FilterItemViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FilterItemViewHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onViewInflated(View rootView) {
		nameView = rootView.findViewById(R.id.tv_name);
		coverView = rootView.findViewById(R.id.iv_cover);
		coverFrame = rootView.findViewById(R.id.cover_frame);
		maskView = rootView.findViewById(R.id.view_mask);
		setOnClickListener(this);
	}
	
	public void bindTag(ConfigIndexModels.TagListBean tag) {
		this.tag = tag;
		nameView.setText(tag.getName());
		// Sort 0 gives a round cover (radius density * 30 on each corner) with the mask enabled.
		// Any other sort gives slightly rounded corners (density * 4) and a disabled mask.
		if(tag.getSort()==0){
			coverFrame.delegate.setRadii(density * 30, density * 30, density * 30, density * 30);
			maskView.setEnabled(true);
		}else{
			coverFrame.delegate.setRadii(density * 4, density * 4, density * 4, density * 4);
			maskView.setEnabled(false);
		}
		BirdImageLoader.loadImage(coverView, tag.getCover());
		setViewSelected(this.tag.getSelected());
	}
	
	public void setViewSelected(boolean selected) {
		tag.setSelected(selected);
		coverView.setSelected(selected);
		maskView.setSelected(selected);
		nameView.setSelected(selected);
		nameView.setTextColor(getColorCompat(selected ? R.color.colorRed : R.color.color_ff666666));
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.filter_item_view;
	}
	
	@Override
	public void onClick(View v) {
		// A negative sort marks a chip that ignores clicks: its selection does not change and the
		// listener is not called.
		if(tag.getSort() < 0)
			return;
		// The chip must sit in a ViewGroup. The loop also reaches this chip, so its flag is false
		// afterwards and the toggle below always ends selected.
		for(int i = 0; i < ((ViewGroup)getParent()).getChildCount(); i++) {
			View child = ((ViewGroup)getParent()).getChildAt(i);
			if(child instanceof FilterItemViewHolder) {
				((FilterItemViewHolder)child).setViewSelected(false);
			}
		}
		setViewSelected(!tag.getSelected());
		if(selectedListener != null)
			selectedListener.onSelected(tag);
	}
	
	private OnSelectedListener selectedListener;
	
	public void setOnSelectedListener(OnSelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}
	
	public interface OnSelectedListener {
		void onSelected(ConfigIndexModels.TagListBean tagListBean);
	}
}
