/*
 * Loads floating ads for its position. For each returned data model it adds a child AdvFloatView
 * that shares this layout's attributes and is bound to that single model under the key
 * config.ad.float.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.adv.R;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvFloatLayoutPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮广告容器，展示多个AdvFloatView
 */

public class AdvFloatLayout extends AbsAdvBaseView {
    public AdvFloatLayout(Context context) {
        super(context);
    }

    public AdvFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvFloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        presenter.loadAds();
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_float_layout;
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvFloatLayoutPresenter();
    }

    @Override
    public void showList(List<AdvDataModel> datas) {
        if (datas.isEmpty()) {
            return;
        }
        // Each call adds new children without removing earlier ones.
        for (int i = 0; i < datas.size(); i++) {
            AdvFloatView advFloatView = new AdvFloatView(getContext());
            addView(advFloatView);
            // The child reuses this layout's attrsHelper, so it reports the same position id.
            advFloatView.attrsHelper = attrsHelper;
            //转换广告数据模型，以便展示给AdvFloatView
            datas.get(i).setKey("config.ad.float");
            List<AdvDataModel> list = new ArrayList<>();
            list.add(datas.get(i));
            // bindData takes a list, so each model is wrapped in a one-element list.
            advFloatView.bindData(list);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The layout itself draws no item here.
     */
    @Override
    public void showItem(int position, AdvItemModel itemModel) {

    }
}
