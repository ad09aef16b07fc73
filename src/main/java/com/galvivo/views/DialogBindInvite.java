/*
 * Lets a signed-in user without an inviter enter an invite code and bind it to the account. show
 * gates on login and on the stored inviter being empty. Both dialog buttons go to onClick, which
 * sends a non-empty trimmed code to bindInviteCode. The response's message is toasted and
 * updateUserInfo is called independently of the dialog, which closes on every click.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.JumpCenter;
import com.galvivo.views.widgets.CommonToast;

public class DialogBindInvite extends Dialog implements View.OnClickListener {
  public DialogBindInvite(@NonNull Context context) {
    this(context, R.style.base_dialog);
  }

  public DialogBindInvite(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    initView();
  }

  private View rootView;
  public ViewHolder viewHolder;

  protected void initView() {
    rootView = LayoutInflater.from(getContext()).inflate(R.layout.bind_invite_dialog, null);
    setContentView(rootView);
    viewHolder = new ViewHolder(rootView);
    viewHolder.cancelButton.setOnClickListener(this);
    viewHolder.submitButton.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    // Trimmed first, so input made only of spaces counts as empty.
    String input = viewHolder.inputEdit.getText().toString().trim();
    if (!TextUtils.isEmpty(input)) {
      // Only the submit button sends the code; cancel falls through to dismiss.
      if (v.getId() == R.id.tv_btn_submit) {
        bindInvite(input);
      }
    } else {
      CommonToast.showToast("输入不能为空");
    }
    // Runs for every click, so the request carries on after the dialog is gone.
    this.dismiss();
  }

  private void bindInvite(String input) {
    BirdApiService.getInstance()
        .bindInviteCode(input)
        .compose(RxTransformer.DEFAULT)
        .subscribe(new OnHttpListener<BaseResult<String>>() {
          @Override public void onSuccess(BaseResult<String> stringBaseResult) throws Throwable {
            // A null result is dropped silently.
            if (stringBaseResult == null) {
              return;
            }
            // Any non-null response, whatever its code, shows the server message and triggers
            // updateUserInfo.
            CommonToast.showToast(stringBaseResult.getMsg());
            UserProvider.getInstance().updateUserInfo(null);
          }
        });
  }

  public static void show(Activity context) {
    if (!UserProvider.getInstance().isLogin()) {
      JumpCenter.jumpToLogin(context);
      return;
    }

    // The inviter comes from the stored user info; a non-empty value means a code is already
    // bound.
    String code = UserProvider.getInstance().read().getUserInfo().getInviter();
    if (TextUtils.isEmpty(code)) {
      DialogBindInvite dialog = new DialogBindInvite(context);
      dialog.show();
    } else {
      CommonToast.showToast("该账号已绑定过邀请码");
    }
  }

  public static class ViewHolder {
    TextView titleView;
    EditText inputEdit;
    TextView cancelButton;
    View dividerLine;
    TextView submitButton;

    ViewHolder(View bindInviteDialog) {
      titleView = bindInviteDialog.findViewById(R.id.tv_title);
      inputEdit = bindInviteDialog.findViewById(R.id.edit_content);
      cancelButton = bindInviteDialog.findViewById(R.id.tv_btn_cancel);
      dividerLine = bindInviteDialog.findViewById(R.id.view_lines);
      submitButton = bindInviteDialog.findViewById(R.id.tv_btn_submit);
    }
  }
}
