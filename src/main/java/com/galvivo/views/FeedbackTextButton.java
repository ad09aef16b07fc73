/*
 * A text view that opens the feedback screen when tapped, passing the type and source set through
 * setFeedbackInfo and a fixed page label.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.module.personal.FragmentFeedbackHost;
import com.galvivo.views.widgets.TextDrawableView;

public class FeedbackTextButton extends TextDrawableView implements View.OnClickListener {
    /**
     * Stays -1, and the source stays null, until setFeedbackInfo is called.
     */
    private int feedbackType = -1;
    private String feedbackSource;

    public FeedbackTextButton(Context context) {
        super(context);
        setupClick();
    }

    public FeedbackTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClick();
    }

    public FeedbackTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClick();
    }

    /**
     * Every constructor registers the view as its own click listener.
     */
    private void setupClick() {
        this.setOnClickListener(this);
    }

    public void setFeedbackInfo(int type, String source) {
        feedbackType = type;
        feedbackSource = source;
    }

    @Override
    public void onClick(View view) {
        FragmentFeedbackHost.launch(getContext(), feedbackType, feedbackSource, "电影观看页");
    }
}
