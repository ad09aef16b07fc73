/*
 * Builds a two-button dialog whose views are inflated and wired in the constructor, so the chained
 * setters can be called right after construction. Clicks are only reported: onClick passes true
 * for submit and false for cancel to the registered OnDialogListener, which decides whether to
 * dismiss.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class SampleDialog extends Dialog implements View.OnClickListener {

    public ViewHolder viewHolder;

    private View rootView;
    private OnDialogListener listener;

    /**
     * Uses the library's base_dialog theme.
     */
    public SampleDialog(@NonNull Context context) {
        this(context, com.galvivo.base.R.style.base_dialog);
    }

    public SampleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        initView();
    }

    /**
     * Called from the constructor, so a subclass's getLayoutResId override runs before that
     * subclass's own fields are initialised and must not depend on them. The layout it returns
     * must contain the ids that ViewHolder looks up.
     */
    protected void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutResId(), null);

        setContentView(rootView);

        viewHolder = new ViewHolder(rootView);

        viewHolder.cancelButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
    }

    protected int getLayoutResId() {
        return com.galvivo.base.R.layout.sample_dialog;
    }

    /**
     * With no listener set, a click does nothing and the dialog stays open; nothing here dismisses
     * it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.galvivo.base.R.id.tv_btn_cancel) {
            if (listener != null) listener.onItemClick(false);
        }

        if (v.getId() == com.galvivo.base.R.id.tv_btn_submit) {
            if (listener != null) listener.onItemClick(true);
        }
    }

    public static class ViewHolder {
        public TextView cancelButton;
        public TextView submitButton;
        public TextView titleView;
        public TextView contentView;
        public View linesView;

        ViewHolder(View rootView) {

            titleView = rootView.findViewById(com.galvivo.base.R.id.tv_title);
            contentView = rootView.findViewById(com.galvivo.base.R.id.tv_content);

            cancelButton = rootView.findViewById(com.galvivo.base.R.id.tv_btn_cancel);
            submitButton = rootView.findViewById(com.galvivo.base.R.id.tv_btn_submit);

            linesView = rootView.findViewById(com.galvivo.base.R.id.view_lines);

        }

    }

    /**
     * These setters write straight into the already inflated views and return this for chaining;
     * passing a CharSequence keeps any spans.
     */
    public SampleDialog setLeftText(CharSequence text) {
        viewHolder.cancelButton.setText(text);
        return this;
    }

    public SampleDialog setRightText(CharSequence text) {
        viewHolder.submitButton.setText(text);
        return this;
    }

    public SampleDialog setTitleText(CharSequence text) {
        viewHolder.titleView.setText(text);
        return this;
    }

    public SampleDialog setContentText(CharSequence text) {
        viewHolder.contentView.setText(text);
        return this;
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public SampleDialog setListener(OnDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnDialogListener {
        void onItemClick(boolean submitted);
    }

}
