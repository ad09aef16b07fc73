/*
 * Full-screen account page offering avatar change, nickname editing, logout and close. Changing
 * the avatar is a chain: permission request, gallery pick, a 256x256 square crop by UCrop, upload
 * of the cropped file in onActivityResult, then editUser with the first uploaded URL. The
 * StatefulLayout shows loading from the upload until a success or failure callback restores the
 * content. On a successful edit the page closes, posts UserEvent(4) on EventBus and runs the
 * CHANGE_AVATAR task.
 */
package com.galvivo.module.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.galvivo.base.BaseActivity;
import com.galvivo.bird.R;
import com.galvivo.engineer.EngineerConfig;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseHttpService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.resp.UploadResp;
import com.galvivo.permissions.PermissionsCallback;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityAccountManager extends BaseActivity implements
        View.OnClickListener {

    @Override
    protected void initView() {
        // Stretches the window to match parent in both directions before the views are bound.
        setFullWidthLayout();

        mViewHolder = new ViewHolder (this);

        mViewHolder.ivClose.setOnClickListener (this);
        mViewHolder.btnChoice.setOnClickListener (this);
        mViewHolder.btnExit.setOnClickListener (this);
        mViewHolder.btnNick.setOnClickListener (this);

        // The exit button is made visible only when this flag is set; otherwise it keeps the
        // visibility the layout gives it.
        if (EngineerConfig.getInstance ().exitEnabled) {
            mViewHolder.btnExit.setVisibility (View.VISIBLE);
        }
    }

    private void setFullWidthLayout() {
        Window window = getWindow ();
        window.setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_upload_thumb;
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, not else-ifs, but each compares against a different id, so
        // one click runs one branch.
        if (v.getId () == R.id.iv_close) {
            finish ();
        }

        if (v.getId () == R.id.btn_nick) {
            // This page is finished before the editor starts, so going back from the editor does
            // not return here.
            finish ();
            ActivityMiniEditor.start (this, 1);
        }


        if (v.getId () == R.id.btn_choice) {
            pickAvatarImage ();
        }

        if (v.getId () == R.id.btn_exit) {
            logoutAccount ();
        }
    }

    private void startCrop(Uri uri) {
        // The result is capped at 256 by 256 and forced square by the 1:1 aspect ratio; the output
        // goes to a newly named file in the external cache directory.
        int width = 256;
        int height = 256;
        // UCrop.start launches the crop screen for this activity, and its result arrives in
        // onActivityResult.
        UCrop.of (uri, Uri.fromFile (new File (getExternalCacheDir (), BitmapUtils.createFileName ())))
                .withAspectRatio (1, 1)
                .withMaxResultSize (width, height)
                .start (this);
    }

    public static String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PermissionsChecker permissionsChecker;


    private void pickAvatarImage() {
        // A new checker is made on each pick, and onRequestPermissionsResult forwards to whichever
        // one is current.
        permissionsChecker = new PermissionsChecker (this);

        permissionsChecker.requestPermissions (permissions, new PermissionsCallback () {
            @Override
            public void onDenied(List<String> right) {
                CommonToast.showToast ("获取权限失败！");
            }

            @Override
            public void onGranted() {

                Intent intent = new Intent (Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The callback receives the gallery result and passes it on to onPickResult.
                startActivityWithResult (intent, (requestCode, resultCode, data) -> onPickResult (requestCode, resultCode, data));
            }

            private void onPickResult(int requestCode, int resultCode, Intent data) {
                // Request and result codes are not checked; a returned content Uri alone starts
                // the crop, and a pick with no data does nothing.
                if (data != null && data.getData () != null) {
                    Uri uri = data.getData ();
                    startCrop (uri);
                }
            }

        });
    }

    private void updateAvatar(UploadResp resp) {
        Map<String, String> params = new HashMap<> ();
        // Only the first uploaded entry's URL is sent; onActivityResult calls this only after
        // checking that the list is non-empty.
        params.put ("avatar", resp.getData ().get (0).getUrl ());
        UserProvider.getInstance ().editUser (params, new OnHttpListener<BaseResult<UserModel>> () {
            @Override
            public void onSuccess(BaseResult<UserModel> userModelBaseResult) throws Throwable {
                mViewHolder.layoutState.showContent ();
                finish ();
                CommonToast.showToast ("修改成功！");

                // Posted only after the server accepts the edit, so subscribers see it only on
                // success.
                EventBus.getDefault ().post (new UserEvent (4));

                TaskHelper.getInstance ().runTask (TaskHelper.TaskType.CHANGE_AVATAR);
            }

            @Override
            public boolean onFailure(Throwable t) {
                // Both callbacks restore the content view first, clearing the loading state set
                // before the upload.
                mViewHolder.layoutState.showContent ();
                CommonToast.showToast ("修改失败！");
                return true;
            }
        });
    }


    private void logoutAccount() {
        UserProvider.getInstance ().logout ();
        finish ();
        CommonToast.showToast ("退出账号成功！");
    }


    @Override
    public void finish() {
        super.finish ();
        // Passing 0 for both animations turns off the transition on every finish, including those
        // from the upload and logout paths.
        overridePendingTransition (0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // Only a successful crop result continues; a cancelled crop or another request code falls
        // through with the loading view untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOICE) {
            Uri uri = UCrop.getOutput (data);

            mViewHolder.layoutState.showLoading ();
            BaseHttpService.uploadImage (uri, new OnHttpListener<UploadResp> () {
                @Override
                public void onSuccess(UploadResp uploadResp) throws Throwable {
                    // A null response, null list or empty list is treated as an upload error,
                    // which would otherwise fail in updateAvatar on get(0).
                    if (uploadResp == null || uploadResp.getData () == null || uploadResp.getData ().isEmpty ()) {
                        mViewHolder.layoutState.showContent ();
                        CommonToast.showToast ("上传出错");
                    } else {
                        updateAvatar (uploadResp);
                    }
                }

                @Override
                public boolean onFailure(Throwable t) {
                    super.onFailure (t);
                    t.printStackTrace ();
                    mViewHolder.layoutState.showContent ();
                    CommonToast.showToast (t.getMessage ());
                    return true;
                }
            });
        }
    }

    // request code under which UCrop delivers the cropped image
    private final static int REQUEST_CODE_CHOICE = 69;

    static class ViewHolder {
        ImageView ivClose;
        Button btnChoice;
        Button btnExit;
        Button btnNick;

        StatefulLayout layoutState;

        ViewHolder(BaseActivity activity) {
            ivClose = (ImageView) activity.findViewById (R.id.iv_close);
            btnChoice = (Button) activity.findViewById (R.id.btn_choice);
            btnExit = (Button) activity.findViewById (R.id.btn_exit);
            btnNick = (Button) activity.findViewById (R.id.btn_nick);
            layoutState = (StatefulLayout) activity.findViewById (R.id.layout_state);
        }

    }

    private ViewHolder mViewHolder;

    public static void start(Context context) {
        Intent intent = new Intent (context, ActivityAccountManager.class);
        context.startActivity (intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards to the checker created in pickAvatarImage, when one exists.
        if (permissionsChecker != null) {
            permissionsChecker.onRequestPermissionsResult (requestCode, permissions, grantResults);
        }
    }

}
