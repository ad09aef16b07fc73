/*
 * Shows a two-button prompt as its own Activity, filled entirely from intent extras that Builder
 * writes under fixed string keys and bindExtras reads back under the same keys. onCreate inflates
 * the layout, binds the extras to the views, then wires both buttons to onClick. Cancel only
 * finishes; submit may first launch an Intent built from the stored action and uri, and then
 * finishes, so the screen closes after either button.
 */
package com.galvivo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class SampleActivityDialog extends Activity implements View.OnClickListener {

    public ViewHolder viewHolder;

    private String pendingAction;
    private Uri pendingUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.galvivo.base.R.layout.sample_dialog);

        viewHolder = new ViewHolder(this);

        // Must run after ViewHolder is built, since it writes straight into its views. It expects
        // the launching intent to carry an extras Bundle.
        bindExtras();

        viewHolder.cancelButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
    }

    private void bindExtras() {
        Bundle extras = getIntent().getExtras();
        viewHolder.cancelButton.setText(extras.getString("leftText"));
        viewHolder.submitButton.setText(extras.getString("rightText"));
        viewHolder.titleView.setText(extras.getString("title"));
        viewHolder.contentView.setText(extras.getString("content"));

        // Kept in fields rather than in views so that onClick can build the follow-up intent
        // later.
        pendingAction = extras.getString("action");
        pendingUri = (Uri) extras.getParcelable("uri");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.galvivo.base.R.id.tv_btn_cancel) {
            finish();
        }

        // With no action, whether null or empty, nothing is launched even if a uri was given. The
        // activity finishes in every case.
        if (v.getId() == com.galvivo.base.R.id.tv_btn_submit) {
            // Launch the configured action, with the uri as data when one was given
            if (!TextUtils.isEmpty(pendingAction) && pendingUri != null) {
                startActivity(new Intent(pendingAction, pendingUri));

            } else if (!TextUtils.isEmpty(pendingAction)) {
                startActivity(new Intent(pendingAction));
            }

            finish();
        }
    }

    /**
     * Finds the layout's views once by id. The calls in onCreate need cancelButton, submitButton,
     * titleView and contentView to be found in sample_dialog.
     */
    public static class ViewHolder {
        public TextView cancelButton;
        public TextView submitButton;
        public TextView titleView;
        public TextView contentView;
        public View linesView;

        ViewHolder(Activity activity) {

            titleView = activity.findViewById(com.galvivo.base.R.id.tv_title);
            contentView = activity.findViewById(com.galvivo.base.R.id.tv_content);

            cancelButton = activity.findViewById(com.galvivo.base.R.id.tv_btn_cancel);
            submitButton = activity.findViewById(com.galvivo.base.R.id.tv_btn_submit);

            linesView = activity.findViewById(com.galvivo.base.R.id.view_lines);

        }

    }

    public interface OnDialogListener {
    }

    /**
     * Collects the dialog's settings in a Bundle keyed exactly as bindExtras expects, and each
     * setter returns the builder for chaining. A key left unset reads back as null, so that text
     * shows empty and, for action, submit launches nothing.
     */
    public static class Builder {

        public Bundle args;

        public Builder() {
            this.args = new Bundle();
        }

        public Builder setLeftText(String text) {
            args.putString("leftText", text);
            return this;
        }

        public Builder setRightText(String text) {
            args.putString("rightText", text);
            return this;
        }

        public Builder setTitle(String text) {
            args.putString("title", text);
            return this;
        }

        public Builder setContent(String text) {
            args.putString("content", text);
            return this;
        }

        /**
         * Stored with putSerializable, yet as a String it still comes back through the getString
         * call in bindExtras.
         */
        public Builder setAction(String text) {
            args.putSerializable("action", text);
            return this;
        }

        public Builder setUri(Uri uri) {
            args.putParcelable("uri", uri);
            return this;
        }

        /**
         * Copies args into a new intent aimed at this activity. The context should be an Activity,
         * because the intent sets no FLAG_ACTIVITY_NEW_TASK.
         */
        public void start(Context context) {

            Intent intent = new Intent(context, SampleActivityDialog.class);

            intent.putExtras(args);

            context.startActivity(intent);
        }

    }

}
