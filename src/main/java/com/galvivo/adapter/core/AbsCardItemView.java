/*
 * Base RelativeLayout for card items: each constructor reads attributes, then inflates the
 * subclass layout into this view and passes the result to bindViews. Events raised by the card
 * reach the list listener when one is set, and the plain event listener otherwise.
 */
package com.galvivo.adapter.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvivo.base.IBaseEventInterface;
import com.galvivo.base.IBaseListInterface;
import com.galvivo.utils.utils.DensityUtil;

public abstract class AbsCardItemView extends RelativeLayout implements ICardItemView<CardItemData> {

    /**
     * Pixel size of 1 dp as given by DensityUtil; it holds 1 until initView runs.
     */
    protected int density = 1;
    private IBaseEventInterface baseEventImpl;
    private IBaseListInterface baseListImpl;

    public AbsCardItemView(Context context) {
        super(context);
        // Called from the superclass constructor, so subclass overrides run before the subclass's
        // own field initializers.
        parseAttributes(null);
        initView();
    }

    public AbsCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs);
        initView();
    }

    public AbsCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(attrs);
        initView();
    }

    protected void initView() {
        density = DensityUtil.dp2px(1.0f);
        // With this view as root the layout is attached here, and the returned view is this view
        // itself.
        View target = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        bindViews(target);
    }

    protected void parseAttributes(AttributeSet attrs) {
        // 默认不做解析处理
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews(View target);

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setBaseListImpl(IBaseListInterface impl) {
        baseListImpl = impl;
        // The list listener is also an event listener; a later setBaseEventImpl changes only the
        // fallback, because dispatchEvent checks baseListImpl first.
        baseEventImpl = baseListImpl;
    }

    @Override
    public void setBaseEventImpl(IBaseEventInterface impl) {
        baseEventImpl = impl;
    }

    public void dispatchEvent(int event, Object msg) {
        if (baseListImpl != null) {
            baseListImpl.onEvent(event, msg, this);
        } else if (baseEventImpl != null) {
            baseEventImpl.onEvent(event, msg, this);
        }
    }
}
