/*
 * Shows the text of one ScrollItemFlowModel as a single grey line, vertically centred, filling its
 * parent; ScrollTextView creates one of these for each item it scrolls in, sets its colour and
 * model, and reads the model back when it is clicked.
 */
package com.galvivo.views.scroll_text;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.bird.R;

public class ScrollItemFlowView extends RelativeLayout {
    private ScrollItemFlowModel data;
    private TextView textView;

    public ScrollItemFlowView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        textView = new TextView(getContext());
        RelativeLayout.LayoutParams tvLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(tvLayoutParams);
        textView.setSingleLine(true);
        textView.setSelected(true);
        // Default grey, which ScrollTextView replaces through setTextColor right after
        // construction.
        textView.setTextColor(getResources().getColor(R.color.color_ff999999));
        textView.setMaxLines(1);
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView);
    }

    public void setTextColor(@ColorInt int color) {
        textView.setTextColor(color);
    }

    public ScrollItemFlowModel getData() {
        return data;
    }

    /**
     * A null model is ignored, so the previous model and text stay and getData keeps returning the
     * last non-null model.
     */
    public void setData(ScrollItemFlowModel data) {
        if (data == null) {
            return;
        }
        this.data = data;
        textView.setText(this.data.text);
    }
}
