/*
 * A pager tab title that shows the tag name, optionally followed by a formatted count. Its text
 * color blends between grey and red as the page scroll percentage changes. Selecting or
 * deselecting the page jumps to the two ends of that blend. Its width is always forced to half of
 * its grandparent's measured width.
 */
package com.galvivo.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class MovieTitleView extends PagerTitleView {

    private ViewHolder mViewHolder;

    public MovieTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        // tag.obj must hold an Integer for this cast; a count of 0 shows the name alone, otherwise
        // the name plus StringUtils.formatCount of the count.
        if((int)tag.obj==0){
            mViewHolder.titleView.setText(tag.name);
        }else{
            mViewHolder.titleView.setText(tag.name+" "+StringUtils.formatCount((int)tag.obj));
        }
    }

    private boolean mLastItemFlag = false;
    @Override
    public void onPageSelected(Boolean currentItem, PagerTag pagerTag) {
        // Selection passes 1 and deselection passes 0, the two ends of the scroll blend.
        if(currentItem){
            onScrolling(1);
        }else{
           onScrolling(0);
        }
    }

    @Override
    public void onScrolling(float percentage) {
        super.onScrolling(percentage);
        // The mix weight is 1 - percentage, so scroll progress drives the text color continuously
        // between the grey and red pair.
        mViewHolder.titleView.setTextColor(mixColors(0xff999999,0xffe9463c,1-percentage));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度固定为祖父控件宽度的一半
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(((View)getParent().getParent()).getMeasuredWidth()/2, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.movie_title_view;
    }

    static class ViewHolder{
        TextView titleView;
        ViewHolder(View view){
            titleView = view.findViewById(com.galvivo.bird.R.id.tv_title);
        }
    }
}
