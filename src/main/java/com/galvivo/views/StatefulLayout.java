/*
 * A stateful layout that forwards clicks on its retry text to an OnLoadingListener.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.views.widgets.AbsStatefulLayout;

public class StatefulLayout extends AbsStatefulLayout implements View.OnClickListener {

    private OnLoadingListener listener;

    public StatefulLayout(Context context) {
        super(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onStateChanged(AbsStatefulLayout.State state) {
    }

    /**
     * Calls initStateViews first so that the state views, including text_retry, exist before the
     * lookup. If the current layout has no retry text, the listener is stored but never called.
     */
    public void setOnLoadingListener(OnLoadingListener listener) {
        super.initStateViews();

        this.listener = listener;

        View retryText = findViewById(R.id.text_retry);

        if (retryText == null) return;

        retryText.setOnClickListener(this);
    }

    /**
     * Retry clicks are ignored while no listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.text_retry && listener != null) {
            listener.onRetry(v);
        }
    }

    public interface OnLoadingListener {
        void onRetry(View v);
    }

}
