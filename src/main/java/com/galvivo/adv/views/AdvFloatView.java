/*
 * Shows one floating ad image with an optional close button, sized and placed inside its parent
 * from the current ad's data. bindData hands the data to the presenter. On a posted pass it then
 * shows or hides the close button and moves the view to a spot given as percentages of the
 * parent's free space. Tapping the image opens the ad and reports a click, and tapping close hides
 * the view.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adv.R;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvFloatPresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;

import java.util.List;

/**
 * 悬浮门户广告
 */

public class AdvFloatView extends AbsAdvBaseView implements View.OnClickListener {
    private ViewHolder viewHolder;
    /**
     * Set by showItem. The click handler opens and reports this item, so it stays null until
     * showItem has run.
     */
    private AdvItemModel itemModel;

    public AdvFloatView(Context context) {
        super(context);
    }

    public AdvFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        viewHolder = new ViewHolder(this);
        viewHolder.picView.setOnClickListener(this);
        viewHolder.closeView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_float_view;
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvFloatPresenter();
    }

    /**
     * Left empty; data arrives through bindData instead.
     */
    @Override
    public void showList(List<AdvDataModel> datas) {
    }

    public void bindData(List<AdvDataModel> datas) {
        presenter.showAds(datas);
        // Posted so that the parent and this view have been measured before the position is
        // computed from their sizes.
        post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getCurrentAd() != null) {
                    viewHolder.closeView.setVisibility(presenter.getCurrentAd().isCloseEnable() ? VISIBLE : GONE);
                    setX(getActualX());
                    setY(getActualY());
                }
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void showItem(int position, AdvItemModel itemModel) {
        this.itemModel = itemModel;
        AdvImageLoader.loadImage(viewHolder.picView, itemModel.getAdPic());
    }

    /**
     * posX is a percentage clamped to 0..100 of the parent's free width. For a 1080 px parent, a
     * 300 px view and posX 50, the result is (1080-300)*0.5 = 390. getActualY applies the same
     * rule vertically.
     */
    private int getActualX() {
        float xScale = presenter.getCurrentAd().getPosX() / 100.0F;
        if (xScale < 0) {
            xScale = 0;
        }
        if (xScale > 1) {
            xScale = 1;
        }
        int posX = (int) ((((View) getParent()).getMeasuredWidth() - getMeasuredWidth()) * xScale);
        return posX;
    }

    private int getActualY() {
        float yScale = presenter.getCurrentAd().getPosY() / 100.0F;
        if (yScale < 0) {
            yScale = 0;
        }
        if (yScale > 1) {
            yScale = 1;
        }
        int posY = (int) ((((View) getParent()).getMeasuredHeight() - getMeasuredHeight()) * yScale);
        return posY;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pic) {
            // Forwards to the proxy listener before opening the ad and reporting the click.
            super.onClick(v);
            presenter.openAdSchema(itemModel);
            AdStatisticHelper.getStatisticInterface().reportClick(itemModel);
        }
        if (v.getId() == R.id.iv_close) {
            setVisible(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AdvDataModel currentAd = presenter.getCurrentAd();
        if (currentAd != null && currentAd.getHeight() > 0 && currentAd.getWidth() > 0) {
            // Width and height count as density-independent units and are multiplied by density. A
            // width wider than the measured parent is first cut to the parent's width in those
            // units and written back into the model. For example, width 400 at density 3 is 1200
            // px, so in a 1080 px parent it becomes 360.
            if (((View) getParent()).getMeasuredWidth() > 0 && currentAd.getWidth() * density > ((View) getParent()).getMeasuredWidth()) {
                //悬浮View最大限制为父布局宽度
                currentAd.setWidth(((View) getParent()).getMeasuredWidth() / density);
            }
            int h = MeasureSpec.makeMeasureSpec(currentAd.getHeight() * density, MeasureSpec.EXACTLY);
            int w = MeasureSpec.makeMeasureSpec(currentAd.getWidth() * density, MeasureSpec.EXACTLY);
            super.onMeasure(w, h);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    static class ViewHolder {
        ImageView picView;
        ImageView closeView;

        ViewHolder(View view) {
            picView = view.findViewById(R.id.iv_pic);
            closeView = view.findViewById(R.id.iv_close);
        }
    }
}
