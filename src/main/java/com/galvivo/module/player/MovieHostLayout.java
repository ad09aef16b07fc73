/*
 * Hosts the movie pages, with a MovieTitleView title for each page. The comment page is expected
 * at index 1: its count is stored in that page's PagerTag.obj and copied to the matching title
 * view so the tab can show it. On every title draw, PagerIndexHelper is updated with the scroll
 * position and calls back into onConvert, which draws a short red marker line.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galvivo.bird.R;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.MovieTitleView;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerHostLayout;
import com.galvivo.views.view_pager.PagerTitleScroller;

/**
 * 视频，评论，详细信息的宿主界面
 *
 */
public class MovieHostLayout extends PagerHostLayout<MovieTitleView> implements PagerIndexHelper.OnCovertCallback {

    private Paint linePaint;
    private PagerIndexHelper indexHelper;

    public MovieHostLayout(Context context) {
        super(context);
    }

    public MovieHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        indexHelper=new PagerIndexHelper();
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_host_layout;
    }

    public void setCommentCount(int count){
        // The size check only rules out an empty list; index 1 must still exist for the comment
        // page.
        if(pagerLayouts!=null && pagerLayouts.size()>0){
            PagerTag pagerTag=pagerLayouts.get(1).getPagerTag();
            pagerTag.obj=count;
            pagerLayouts.get(1).setPagerTag(pagerTag);
            titleViews.get(1).setPagerTag(pagerTag);
        }
    }

    public void incrementCommentCount(){
        if(pagerLayouts!=null && pagerLayouts.size()>0){
            PagerTag pagerTag=pagerLayouts.get(1).getPagerTag();
            // Assumes setCommentCount has already stored an Integer in obj, since obj is unboxed
            // here.
            pagerTag.obj= ((Integer)pagerTag.obj)+1;
            pagerLayouts.get(1).setPagerTag(pagerTag);
            titleViews.get(1).setPagerTag(pagerTag);
        }
    }

    @Override
    public void onDrawTitle(PagerTitleScroller scroller, Canvas canvas, int position, float positionOffset, int positionOffsetPixels) {
        super.onDrawTitle(scroller, canvas, position, positionOffset, positionOffsetPixels);
        // Skipped while indexHelper is unset, which is the case until initView creates it.
        if(indexHelper!=null){
            indexHelper.setTitleScroller(scroller,canvas,position,positionOffset);
            // Passes this layout as the callback, so the marker itself is drawn in onConvert.
            indexHelper.dispatchConvert(this);
        }
    }

    @Override
    public void onConvert(Canvas canvas, int left, int top, int right, int bottom) {
        int startX,stopX;
        // The paint and dpUnit are created lazily on the first draw and reused for later frames.
        if(linePaint==null){
            dpUnit=DensityUtil.dp2px(1.0F);
            linePaint=new Paint();
            linePaint.setColor(getResources().getColor(R.color.colorRed));
            linePaint.setStrokeWidth(dpUnit*2);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Example at dpUnit=3: the line runs from left+24 to left+42, 21px above the tab's top/bottom,
        // with a 6px round-capped stroke.
        startX=left+dpUnit*8;
        stopX=startX+dpUnit*6;
        canvas.drawLine(startX,top-dpUnit*7, stopX,bottom-dpUnit*7,linePaint);
    }
}
