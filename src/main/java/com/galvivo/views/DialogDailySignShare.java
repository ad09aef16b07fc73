/*
 * Activity that shows a sign-in share card. initView picks one random entry from the configured
 * card list and fills in the title, description, date and image. It finishes at once when the
 * config or the list is missing or empty. A share link is built, and a pool thread converts it
 * through ShareProxyUtils and renders a QR bitmap. The bitmap comes back to WorkHandler as a
 * message with what = -1. The share button asks for storage permission, saves contentLayout as an
 * image, registers it with the gallery and opens the image share screen.
 */
package com.galvivo.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.bird.R;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.net.data.ConfigSignModel;
import com.galvivo.permissions.PermissionsCallback;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.third.qrcode.QRCodeHelper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.FormatUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RoundFrameLayout;
import com.galvivo.views.widgets.TextDrawableView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class DialogDailySignShare extends BaseActivity implements View.OnClickListener {
    private ViewHolder viewHolder;
    private ConfigSignModel signModel;
    private PermissionsChecker permissionsChecker;
    /**
     * Chosen at random in initView; onClick and saveImage read it without null checks, so they
     * rely on initView having found a non-empty list.
     */
    private ConfigSignModel.CldListBean currentItem;
    private String shareUrl;
    /**
     * Created on the thread that runs initView, so its messages are handled there rather than on
     * the pool thread that builds the QR code.
     */
    private WorkHandler workHandler;
    /**
     * Used as both the width and the height of the QR bitmap, so the code is square.
     */
    private int qrSize = 210;

    @Override
    protected void initView() {
        viewHolder = new ViewHolder(this);
        viewHolder.thumbView.setOnClickListener(this);
        viewHolder.closeView.setOnClickListener(this);
        viewHolder.bottomShareView.setOnClickListener(this);

        permissionsChecker = new PermissionsChecker(this);

        signModel = ConfigSignModel.loadConfig();

        if (signModel != null && !CollectionUtil.isEmpty(signModel.getCldList())) {
            // nextInt(size) yields 0 to size-1; for example, a list of 3 cards picks index 0, 1 or
            // 2.
            currentItem = signModel.getCldList().get(new Random().nextInt(signModel.getCldList().size()));
            viewHolder.titleView.setText(currentItem.getCldTitle());
            viewHolder.mainDesView.setText(currentItem.getCldDes());
            viewHolder.dateView.setText(getDateWeekText());
            BirdImageLoader.loadImage(viewHolder.thumbView, currentItem.getCldUrl());

            shareUrl = BirdFormatUtils.buildShareLink(-1);
            // The handler exists before the background task is submitted, so workHandler is
            // already set when the QR callback sends its message.
            workHandler = new WorkHandler(this);

            // QR generation runs off the calling thread; the result reaches the views only through
            // workHandler.
            ThreadPools.getInstance().submit(this::loadQrCode);

            viewHolder.qrTextView.setText("长按或扫描\n下载" + getString(R.string.app_name));
            viewHolder.bottomView.setText("分享来自" + getString(R.string.app_name) + "APP");
            viewHolder.bottomShareView.setText(currentItem.getCldBtnText());
        } else {
            // Without config cards there is nothing to show, so the activity closes immediately.
            finish();
        }
    }

    private void loadQrCode() {
        generateQrCode(shareUrl);
    }

    private void generateQrCode(String qrSource) {
        ShareProxyUtils.getInstance(getBaseContext()).convertUrl(qrSource, new ShareProxyUtils.OnConvertListener() {
            @Override
            public void onFinished(String url) {
                Bitmap bitmap = QRCodeHelper.createQrCode(url, 0, 0xFF4A4A4A, qrSize, qrSize);
                Message message = new Message();
                // -1 is the tag that showQrBitmap checks; a message with any other what value is
                // ignored there.
                message.what = -1;
                message.obj = bitmap;
                workHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_bottom_share) {
            saveImage();
        } else if (view.getId() == R.id.iv_close) {
            finish();
        } else {
            // The only other view with this listener is the thumbnail, which opens the card's
            // button link when one is set.
            if (!TextUtils.isEmpty(currentItem.getCldBtnUrl())) {
                JumpCenter.openWebPage(this, currentItem.getCldBtnUrl());
            }
        }
    }

    private void saveImage() {
        permissionsChecker.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsCallback() {
            @Override
            public void onDenied(List<String> deniedPermissions) {
                CommonToast.showToast("获取保存权限失败！");
            }

            @Override
            public void onGranted() {
                try {
                    // The button is disabled while saving, and its card text is restored on both
                    // the success and the failure path.
                    viewHolder.bottomShareView.setEnabled(false);
                    viewHolder.bottomShareView.setText("正在分享中…");
                    // Renders contentLayout into a bitmap file and returns its path, which is then
                    // used for the gallery insert, the scan broadcast and the share.
                    String p = BitmapUtils.saveViewBitmap(viewHolder.contentLayout);// 保存图片
                    MediaStore.Images.Media.insertImage(getContentResolver(), p, getString(R.string.app_name), getString(R.string.app_name));// 通知图库更新
                    // getImageUri returns null when the saved file does not exist.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getImageUri(p)));
                    CommonToast.showToast("保存成功！");
                    ActivityShare.startShareImage(getBaseContext(), p);
                    viewHolder.bottomShareView.setEnabled(true);
                    viewHolder.bottomShareView.setText(currentItem.getCldBtnText());
                } catch (Throwable e) {
                    e.printStackTrace();
                    CommonToast.showToast("保存失败！");
                    viewHolder.bottomShareView.setEnabled(true);
                    viewHolder.bottomShareView.setText(currentItem.getCldBtnText());
                }
            }
        });
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes this
     * array, which starts with Sunday; a Wednesday gives 4 and index 3.
     */
    private String getDateWeekText() {
        String[] weeksText = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar c = Calendar.getInstance();

        return FormatUtils.formatDate(new Date().getTime()) + " " + weeksText[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private Uri getImageUri(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        Uri imageUri;
        // From API 24 a FileProvider content URI with this authority is used, since file URIs
        // exposed to other apps fail there; older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(GlobalApp.appContext, "com.galvivo.player.fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }

        return imageUri;
    }


    private void showQrBitmap(Message message) {
        if (message.what == -1) {
            viewHolder.qrView.setImageBitmap(((Bitmap) (message.obj)));
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_daily_sign_share;
    }

    /**
     * Starts nothing unless SPConst.enableFlagB is set.
     */
    public static void launch(Context context) {
        if (!SPConst.enableFlagB) {
            return;
        }
        IntentUtils.startActivity(context, new Intent(context, DialogDailySignShare.class));
    }

    static class ViewHolder {
        TextDrawableView titleView;
        TextView dateView;
        ImageView thumbView;
        RoundFrameLayout coverLayout;
        TextView mainDesView;
        ImageView qrView;
        TextView qrTextView;
        RelativeLayout mainLayout;
        TextView bottomView;
        RelativeLayout contentLayout;

        ImageView closeView;
        TextView bottomShareView;

        ViewHolder(BaseActivity view) {
            titleView = view.findViewById(R.id.tv_title);
            dateView = view.findViewById(R.id.tv_date);
            thumbView = view.findViewById(R.id.iv_thumb);
            coverLayout = view.findViewById(R.id.layout_cover);
            mainDesView = view.findViewById(R.id.tv_main_des);
            qrView = view.findViewById(R.id.iv_main_qr);
            qrTextView = view.findViewById(R.id.tv_qr);
            mainLayout = view.findViewById(R.id.layout_main);
            bottomView = view.findViewById(R.id.tv_bottom);
            contentLayout = view.findViewById(R.id.layout_content);

            closeView = view.findViewById(R.id.iv_close);
            bottomShareView = view.findViewById(R.id.tv_bottom_share);
        }
    }


    /**
     * Static, with a weak activity reference, so pending messages do not keep a finished activity
     * alive; once the reference is cleared, messages are dropped.
     */
    public static class WorkHandler extends Handler {
        public WeakReference<DialogDailySignShare> activityRef;

        public WorkHandler(DialogDailySignShare activity) {
            this.activityRef = new WeakReference<DialogDailySignShare>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().showQrBitmap(msg);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionsChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
