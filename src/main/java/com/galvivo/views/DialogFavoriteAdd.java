/*
 * Dialog for adding a web favorite: submit reads the URL field, rejects empty or non-http input
 * with a toast, and otherwise stores the URL with WebFavoriteService and closes.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.views.widgets.CommonToast;

public class DialogFavoriteAdd extends Dialog implements View.OnClickListener {

    private View contentView;
    public ViewHolder viewHolder;

    public DialogFavoriteAdd(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public DialogFavoriteAdd(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_add_dialog, null);
        setContentView(contentView);
        viewHolder = new ViewHolder(contentView);
        viewHolder.submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The input is trimmed first, so a field holding only spaces counts as empty.
        String url = viewHolder.urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            CommonToast.showToast("不能为空！");
            return;
        }
        // Any text that begins with http passes this check, and that already covers https.
        if (!(url.startsWith("http") || url.startsWith("https"))) {
            CommonToast.showToast("链接必须以http或https开头！");
            return;
        }
        // On invalid input the dialog stays open; it closes only after addFavorite has been
        // called.
        WebFavoriteService.addFavorite(url);
        dismiss();
    }

    public static class ViewHolder {
        TextView titleView;
        EditText urlInput;
        TextView submitView;

        ViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
            urlInput = view.findViewById(R.id.edit_content);
            submitView = view.findViewById(R.id.tv_btn_submit);
        }
    }
}
