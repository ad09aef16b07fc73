/*
 * Lays the shared groundwork for ad views. It reads the position id from XML attributes and
 * creates the subclass's presenter once the layout is inflated. It starts the presenter's timer
 * when the view attaches to a window and stops it when the view leaves. Subclasses supply the
 * presenter and an init step, and the base click handler only forwards to an optional proxy
 * listener.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.utils.AdvAttrsHelper;
import com.galvivo.base.BaseLayout;

/**
 * 广告基础View
 */

public abstract class AbsAdvBaseView extends BaseLayout implements View.OnClickListener, IAdvBaseContract.IView {
    protected AdvBasePresenter presenter;
    protected AdvAttrsHelper attrsHelper;
    private OnClickListener proxyClickListener;

    public AbsAdvBaseView(Context context) {
        super(context);
    }

    public AbsAdvBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsAdvBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onParseAttributes(AttributeSet attrs) {
        super.onParseAttributes(attrs);
        attrsHelper = new AdvAttrsHelper(getContext(), attrs);
    }

    @Override
    protected void onViewInflated(View view) {
        // The presenter must exist and be initialised before init runs, because subclass init
        // steps call into it, for example loadAds.
        presenter = getPresenter();
        presenter.init(getContext(), this);
        init();
    }

    @Override
    public int getAdvPosition() {
        return attrsHelper.getPositionId();
    }

    public void setOnProxyClickListener(OnClickListener onClickListener) {
        this.proxyClickListener = onClickListener;
    }

    protected abstract void init();

    protected abstract AdvBasePresenter getPresenter();

    /**
     * 处理点击打开广告的需求
     */
    @Override
    public void onClick(View v) {
        // Only notifies the proxy. Subclasses call this and then do the actual ad opening
        // themselves.
        if (proxyClickListener != null) {
            proxyClickListener.onClick(v);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Relies on the presenter created in onViewInflated.
        presenter.startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.stopTimer();
    }
}
