/*
 * Shows a dialog where the user types or pastes a download link, validates it, and hands it to
 * DownloadPlayerCenter.showThunderDetector with an open flag. Submit and cancel both validate the
 * trimmed text with BirdFormatUtils.validateLink and call startTask, submit with true and cancel
 * with false; the close icon only dismisses. On Wi-Fi startTask opens the detector at once; on any
 * other network a SampleDialog asks first. The static clipboard path runs checkClipboard and then
 * handleClipboard, which opens the dialog pre-filled when the clipboard's first item looks like a
 * download link and then empties the clipboard.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.views.widgets.CommonToast;

public class DialogThunderAdd extends Dialog implements View.OnClickListener {
    private View rootView;
    public ViewHolder viewHolder;

    public DialogThunderAdd(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public DialogThunderAdd(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Inflates the layout without a parent and routes the cancel, submit and close views to this
     * dialog's onClick; the other holder views get no listener here.
     */
    protected void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.thunder_add_dialog, null);
        setContentView(rootView);
        viewHolder = new ViewHolder(rootView);
        viewHolder.cancelButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.closeButton.setOnClickListener(this);
    }

    public void setContent(String content) {
        viewHolder.contentEdit.setText(content);
    }

    public void showCancelButton(boolean show) {
        // Hiding either button also hides linesView, but showing one keeps linesView's current
        // state, so once hidden it stays hidden until it is set directly.
        viewHolder.linesView.setVisibility(show ? viewHolder.linesView.getVisibility() : View.GONE);
        viewHolder.cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showSubmitButton(boolean show) {
        viewHolder.linesView.setVisibility(show ? viewHolder.linesView.getVisibility() : View.GONE);
        viewHolder.submitButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
            return;
        }

        // Cancel and submit both validate: validateLink returning null means the link is valid,
        // and any other value is shown as a toast while the dialog stays open.
        String input = viewHolder.contentEdit.getText().toString().trim();
        String error = BirdFormatUtils.validateLink(input);
        if (error == null) {
            // Both buttons start a task and differ only in the open flag; for example, cancel with
            // valid text calls startTask(false, input) and then dismisses.
            if (view.getId() == R.id.tv_btn_cancel) {
                startTask(false, input);
            }
            if (view.getId() == R.id.tv_btn_submit) {
                startTask(true, input);
            }
            dismiss();
        } else {
            CommonToast.showToast(error);
        }
    }

    private void startTask(boolean open, final String content) {
        // On Wi-Fi the detector opens at once, named by FileUtils.getFileName of the link;
        // otherwise a SampleDialog asks first and passes the user's answer to
        // startTaskAfterConfirm.
        if (NetworkUtils.isWifi(getContext())) {
            DownloadPlayerCenter.showThunderDetector(getContext(), open, content, FileUtils.getFileName(content));
            return;
        }
        final SampleDialog dialog = new SampleDialog(getContext());
        dialog.setTitleText("下载播放提示");
        dialog.setContentText("您现在处于非wifi环境，确定下载或播放？");
        dialog.setListener(isConfirm -> {
            startTaskAfterConfirm(open, content, dialog, isConfirm);
        });
        dialog.show();
    }

    /**
     * Opens the detector only when the user confirms, but dismisses the prompt dialog for either
     * answer.
     */
    private void startTaskAfterConfirm(boolean open, String content, SampleDialog targetDialog, boolean isConfirm) {
        if (isConfirm) {
            String fileName = FileUtils.getFileName(content);
            DownloadPlayerCenter.showThunderDetector(getContext(), open, content, fileName);
        }
        targetDialog.dismiss();
    }

    private static boolean isDownloadLink(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        if (input.startsWith("http://")
                || input.startsWith("https://")
                || input.contains(".torrent")
                || input.startsWith("ed2k://")
                || input.startsWith("magnet:?")
                || input.startsWith("ftp://")
                || input.startsWith("cvod://")) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing for a null activity or when SPConst.enableFlagB is false; otherwise the
     * clipboard read is posted to the UI thread, where the dialog has to be created.
     */
    public static void checkClipboard(Activity context) {
        if (context == null) {
            return;
        }
        if (SPConst.enableFlagB == false) {
            return;
        }
        context.runOnUiThread(() -> handleClipboard(context));
    }

    // Opens the add dialog for a download link found on the clipboard, then clears the clipboard.
    private static void handleClipboard(Activity context) {
        try {
            // Focus is requested first because Android 10 and later let only the app with input
            // focus read the clipboard.
            context.findViewById(android.R.id.content).requestFocus();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (!clipboard.hasPrimaryClip()) {
                return;
            }
            ClipData primaryClip = clipboard.getPrimaryClip();
            if (primaryClip == null) {
                return;
            }
            if (primaryClip.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is examined; any exception here, including one from an item
            // with no text, is printed and ignored.
            ClipData.Item item = primaryClip.getItemAt(0);
            if (item == null) {
                return;
            }
            String value = item.getText().toString();
            if (value == null) {
                return;
            }
            if (isDownloadLink(value)) {
                showWithContent(context, value);
                // Overwriting the clip with empty text stops the next checkClipboard from
                // reopening the dialog for the same link.
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and shows a dialog with the link already in the edit box, and returns it so the
     * caller can adjust its buttons; showNew does the same with an empty box.
     */
    public static DialogThunderAdd showWithContent(Activity context, String content) {
        DialogThunderAdd dialog = new DialogThunderAdd(context);
        dialog.setContent(content);
        dialog.show();
        return dialog;
    }

    public static DialogThunderAdd showNew(Activity context) {
        DialogThunderAdd dialog = new DialogThunderAdd(context);
        dialog.show();
        return dialog;
    }

    /**
     * Finds the dialog's views once by id in the inflated thunder_add_dialog layout.
     */
    public static class ViewHolder {
        public TextView titleView;
        public EditText contentEdit;
        public TextView cancelButton;
        public View linesView;
        public TextView submitButton;
        public LinearLayout boxLayout;
        public ImageView closeButton;

        ViewHolder(View rootView) {
            titleView = rootView.findViewById(R.id.tv_title);
            contentEdit = rootView.findViewById(R.id.edit_content);
            cancelButton = rootView.findViewById(R.id.tv_btn_cancel);
            linesView = rootView.findViewById(R.id.view_lines);
            submitButton = rootView.findViewById(R.id.tv_btn_submit);
            boxLayout = rootView.findViewById(R.id.layout_box);
            closeButton = rootView.findViewById(R.id.iv_close);
        }
    }
}
