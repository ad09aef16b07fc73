package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvivo.views.R;

/**
 * Wraps its XML children (the content) and lays a loading, error or empty view over them. The
 * state views are built on first use; the error view is R.id.text_retry, and a tap on it goes to
 * the retry listener.
 */
public abstract class AbsStatefulLayout extends FrameLayout {

    public enum State {
        PROGRESS, CONTENT, EMPTY, ERROR
    }

    private State state = State.CONTENT;
    private View progressView;
    private TextView errorView;
    private TextView emptyView;
    private OnClickListener retryListener;
    private boolean progressFadeOut;

    public AbsStatefulLayout(Context context) {
        super(context);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void onStateChanged(State state);

    protected void initStateViews() {
        if (progressView != null) {
            return;
        }
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressView = new ProgressBar(getContext());
        progressView.setVisibility(GONE);
        addView(progressView, center);

        errorView = new TextView(getContext());
        errorView.setId(R.id.text_retry);
        errorView.setText(R.string.views_state_error);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        addView(errorView, new LayoutParams(center));

        emptyView = new TextView(getContext());
        emptyView.setText(R.string.views_state_empty);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(center));
    }

    public void setState(State newState) {
        initStateViews();
        State oldState = state;
        state = newState;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == progressView || child == errorView || child == emptyView) {
                continue;
            }
            child.setVisibility(newState == State.CONTENT || newState == State.PROGRESS ? VISIBLE : INVISIBLE);
        }
        if (newState != State.PROGRESS && oldState == State.PROGRESS && progressFadeOut) {
            progressView.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(state == State.PROGRESS ? VISIBLE : GONE);
                    progressView.setAlpha(1f);
                }
            });
        } else {
            progressView.animate().cancel();
            progressView.setAlpha(1f);
            progressView.setVisibility(newState == State.PROGRESS ? VISIBLE : GONE);
        }
        errorView.setVisibility(newState == State.ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(newState == State.EMPTY ? VISIBLE : GONE);
        if (newState == State.PROGRESS) {
            progressView.bringToFront();
        }
        onStateChanged(newState);
    }

    public State getState() {
        return state;
    }

    public void showProgress() {
        setState(State.PROGRESS);
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        if (state == State.PROGRESS) {
            showContent();
        }
    }

    public void showContent() {
        setState(State.CONTENT);
    }

    public void reset() {
        showContent();
    }

    public void showEmpty() {
        setState(State.EMPTY);
    }

    public void showError() {
        setState(State.ERROR);
    }

    public void showError(OnClickListener retryListener) {
        this.retryListener = retryListener;
        showError();
    }

    public void setOnRetryClickListener(OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setProgressFadeOutEnable(boolean enable) {
        this.progressFadeOut = enable;
    }
}
