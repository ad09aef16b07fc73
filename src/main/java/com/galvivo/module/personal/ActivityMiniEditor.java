/*
 * Edits a user field chosen by the "type" intent extra; type 1, the default, edits the nickname.
 * initView reads the type and sets the title and hint only for type 1. submit rejects empty input,
 * builds the parameter map and calls editUser. On success it closes the page, posts a UserEvent on
 * the default EventBus and, for a nickname, runs the CHANGE_NICK task.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.bird.R;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户昵称修改页面
 */
public class ActivityMiniEditor extends BaseActivity implements View.OnClickListener {

    private ViewHolder views;
    /**
     * Defaults to 1, and initView again falls back to 1 when the intent has no "type" extra.
     */
    private int editType = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mini_editor;
    }

    @Override
    protected void initView() {
        views = new ViewHolder(this);
        views.closeBtn.setOnClickListener(this);
        views.submitBtn.setOnClickListener(this);
        // Focuses the input as soon as the page is built.
        views.editText.requestFocus();
        editType = getIntent().getIntExtra("type", 1);
        if (editType == 1) {
            views.title.setText("修改昵称");
            views.editText.setHint("请输入昵称");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close)
            finish();
        if (v.getId() == R.id.btn_submit)
            submit();
    }

    private void submit() {
        // Not trimmed, so input made only of spaces passes the empty check below and is sent as
        // typed.
        String result = views.editText.getText().toString();
        if (TextUtils.isEmpty(result)) {
            CommonToast.showToast("请输入后再试");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Only type 1 adds a parameter; for any other type the map stays empty and editUser
        // receives it that way.
        if (editType == 1) {
            // length() counts UTF-16 chars, so a nickname of 10 ASCII letters passes and one of 11
            // is rejected.
            if (result.length() > 10) {
                CommonToast.showToast("昵称不能超过10个字符!");
                return;
            } else params.put("nickname", result);
        }
        // No status code is checked here; any result that reaches onSuccess is treated as a
        // completed edit.
        UserProvider.getInstance().editUser(params, new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public void onSuccess(BaseResult<UserModel> result) throws Throwable {
                views.stateLayout.hideLoading();
                finish();
                CommonToast.showToast("修改成功！");
                // Posts the event with the value 4 so other subscribers on the default bus are
                // told of the change.
                EventBus.getDefault().post(new UserEvent(4));
                if (editType == 1) {
                    // The nickname task runs only after a successful change, not after a failed
                    // one.
                    TaskHelper.getInstance().runTask(TaskHelper.TaskType.CHANGE_NICK);
                }
            }

            @Override
            public boolean onInterceptError(Throwable error) {
                // Always shows the same failure message and returns true.
                views.stateLayout.hideLoading();
                CommonToast.showToast("修改失败！");
                return true;
            }
        });
    }

    static class ViewHolder {
        ImageView closeBtn;
        TextView title;
        EditText editText;
        Button submitBtn;
        StatefulLayout stateLayout;

        ViewHolder(BaseActivity activity) {
            closeBtn = activity.findViewById(R.id.iv_close);
            title = activity.findViewById(R.id.tv_title);
            editText = activity.findViewById(R.id.edit_text);
            submitBtn = activity.findViewById(R.id.btn_submit);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }

    /**
     * 根据类型跳转修改界面
     * @param context
     * @param type
     */
    public static void start(Context context, int type) {
        // The type passed here is what initView later reads as editType.
        Intent intent = new Intent(context, ActivityMiniEditor.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
