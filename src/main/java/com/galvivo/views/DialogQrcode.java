/*
 * Activity shown as a dialog that builds a shareable QR code card for a movie, or a generic card
 * when movieId is -1, and lets the user share or save it. initView reads the launch extras and
 * fills the intro text and cover from the share config. It optionally fetches movie details to
 * build the share text, picks a random domain for the browser hint, and starts the
 * shortened-URL-to-QR pipeline. The QR bitmap is produced on a pool thread, cached in external
 * cache under the MD5 of its text, and handed back to the UI through WorkHandler. Sharing and
 * saving both render mainLayout to a bitmap file. A static flag records whether share was tapped,
 * for consumeShareFlag to read and clear.
 */
package com.galvivo.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigShareSetting;
import com.galvivo.net.data.DramaBean;
import com.galvivo.permissions.PermissionsCallback;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.third.qrcode.QRCodeHelper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.CustomRoundImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class DialogQrcode extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    private ViewHolder viewHolder;
    public WorkHandler workHandler;

    /**
     * Static, so other code can ask through consumeShareFlag, without an instance, whether the
     * last button tap was share. It is reset in initView and on every click.
     */
    private static boolean shareClicked;

    /**
     * Width and height passed to QRCodeHelper for the generated bitmap.
     */
    private int qrcodeSize = 210;
    /**
     * -1 means no movie: the cover name is hidden and no detail request is made.
     */
    private int movieId = -1;
    private String shareUrl;
    /**
     * Share text built from shareUrl and the movie name. It stays null until the detail request
     * succeeds, and so always stays null when movieId is -1.
     */
    private String shareLink;

    private ActivityShare.ShareWay shareWay;

    private PermissionsChecker permissionsChecker;


    /**
     * Holds the activity through a WeakReference. A message that arrives after the activity is
     * collected is dropped instead of keeping the activity alive.
     */
    public static class WorkHandler extends Handler {
        public WeakReference<DialogQrcode> activityRef;

        public WorkHandler(DialogQrcode activity) {
            activityRef = new WeakReference<DialogQrcode>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().showQrcodeImage(msg);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qrcode_dialog;
    }

    @Override
    protected void initView() {
        viewHolder = new ViewHolder(this);
        viewHolder.closeButton.setOnClickListener(this);
        viewHolder.shareButton.setOnClickListener(this);
        viewHolder.qrcodeLayout.setBackgroundDrawable(new QrcodeCornerDrawable());

        viewHolder.mainLayout.setOnLongClickListener(this);

        workHandler = new WorkHandler(this);

        permissionsChecker = new PermissionsChecker(this);

        if (getIntent() != null) {
            movieId = getIntent().getIntExtra("movieId", -1);
            shareWay = (ActivityShare.ShareWay) getIntent().getSerializableExtra("shareWay");
        }

        updateCoverVisibility();//movieId==-1不显示

        shareClicked = false;
        // Built before the detail request, since both shareLink and the QR pipeline derive from
        // this URL.
        shareUrl = BirdFormatUtils.buildShareLink(movieId);


        ConfigShareSetting shareSetting = (ConfigShareSetting) GlobalConfig.getInstance().getValue("config.share.setting", ConfigShareSetting.class, (Object) null);
        String introText = null;
        if (shareSetting != null) {
            String original = shareSetting.getImgText();
            // Turns literal backslash-n sequences from the config into real line breaks. An empty
            // or null text passes through unchanged, and that later selects the default intro
            // string.
            introText = TextUtils.isEmpty(original) ? original : original.replace("\\n", "\n");

            if (TextUtils.isEmpty(shareSetting.getImg())) {
                viewHolder.coverImage.setImageResource(R.mipmap.share_head);
            } else {
                BirdImageLoader.loadImage(viewHolder.coverImage, shareSetting.getImg());
            }
        }

        // The default intro is the share_qr_content string with the app name filled into its
        // format argument, parsed as HTML.
        viewHolder.introView.setText(
                TextUtils.isEmpty(introText) ? Html.fromHtml(String.format(getResources().getString(R.string.share_qr_content), getResources().getString(R.string.app_name)))
                        : introText);


        if (movieId != -1) {
            BirdApiService.getInstance().getDramaDetail("" + movieId, BirdFormatUtils.cacheControlHeaders())
                    .compose(RxTransformer.DEFAULT)
                    .subscribe(new OnHttpListener<BaseResult<DramaBean>>() {
                        @Override
                        public void onSuccess(BaseResult<DramaBean> result) throws Throwable {
                            // Only code 200 fills shareLink, the cover and the name; other codes
                            // leave the values taken from the share config.
                            if (result.getCode() == 200) {
                                shareLink = BirdFormatUtils.buildShareText(shareUrl, result.getData().getName());

                                BirdImageLoader.loadImage(viewHolder.coverImage, result.getData().getCoverImage().getUrl());

                                String message = getResources().getString(R.string.share_qr_content_msg);
                                viewHolder.coverName.setText(Html.fromHtml(String.format(message, result.getData().getName())));
                            }
                        }
                    });
        }
        // Falls back to GCDefaultConst.getDnsHosts() when the config has no list. The list must be
        // non-empty, because Random.nextInt(0) throws.
        List<String> urls = GlobalConfig.getInstance().getList("config.domain.share.pools", String.class, GCDefaultConst.getDnsHosts());
        int index = new Random().nextInt(urls.size());
        String u = urls.get(index);
        // The host is picked at random on each launch, so the shown URL can differ between opens.
        viewHolder.urlView.setText("请用浏览器打开：\n" + u + "/static/index.html");


        // Starts the QR chain: shortenUrl converts the URL, its callback submits
        // createQrcodeBitmap to the pool, and the bitmap returns through workHandler.
        shortenUrl(shareUrl);
    }

    private void updateCoverVisibility() {
        viewHolder.coverName.setVisibility(movieId == -1 ? View.GONE : View.VISIBLE);
    }

    private void shortenUrl(String url) {
        ShareProxyUtils.getInstance(this).convertUrl(url, shorten -> generateQrcodeAsync(shorten));
    }

    private void generateQrcodeAsync(String shortenUrl) {
        ThreadPools.getInstance().submit(() -> createQrcodeBitmap(shortenUrl));
    }

    private void createQrcodeBitmap(String text) {
        // The file name is the MD5 of the encoded text, so the same text maps to the same name. A
        // later call with that text decodes the existing PNG instead of encoding again.
        String qrcodeName = Md5Utils.md5(text) + ".png";
        File qrcodeFile = new File(getExternalCacheDir(), qrcodeName);
        Bitmap codeBitmap;
        if (!qrcodeFile.exists()) {
            // Dark grey modules on a transparent background, sized qrcodeSize by qrcodeSize.
            codeBitmap = QRCodeHelper.createQrCode(text, Color.TRANSPARENT, 0xff4a4a4a, qrcodeSize, qrcodeSize);
            BitmapUtils.saveBitmap(getBaseContext(), codeBitmap, qrcodeName);
        } else {
            codeBitmap = BitmapUtils.decodeFile(qrcodeFile.getPath());
        }
        // what -1 is the only code showQrcodeImage accepts. sendMessage moves the bitmap from the
        // pool thread to the thread that created workHandler.
        Message msg = new Message();
        msg.what = -1;
        msg.obj = codeBitmap;
        workHandler.sendMessage(msg);
    }


    /**
     * Records the share with TaskHelper before sending, then routes by platform. Only WECHAT,
     * QQ_ZONE and SINE use shareText, and QQ_ZONE passes the path as a string rather than a File.
     * Other values do nothing, and shareWay must not be null, since a switch on a null enum
     * throws.
     */
    public static void shareQrcode(ActivityShare.ShareWay shareWay, String shareText, String qrcodePath) {
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.SHARE);

        switch (shareWay) {
            case QQ:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareFile(new File(qrcodePath));
                break;
            case WECHAT:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareConvertedFileWithTitle(shareText, new File(qrcodePath));
                break;
            case WECHAT_FRIEND:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareFileToPlatformTwo(new File(qrcodePath));
                break;
            case QQ_ZONE:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareConvertedTextWithTitle(shareText, qrcodePath);
                break;
            case SINE:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareConvertedFileWithSubject(shareText, new File(qrcodePath));
                break;
            case MORE:
                ShareProxyUtils.getInstance(GlobalApp.getContext()).shareFileToPlatformOne(new File(qrcodePath));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        //保存二维码图片到相册
        permissionsChecker.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsCallback() {
            @Override
            public void onDenied(List<String> deniedPermissions) {
                CommonToast.showToast("获取保存权限失败！");
            }

            @Override
            public void onGranted() {
                try {
                    // 把图片插入到系统图库
                    String saveFile = BitmapUtils.saveViewBitmap(viewHolder.mainLayout);
                    // Renders the whole card, not just the QR image, and uses the app name as both
                    // title and description.
                    MediaStore.Images.Media.insertImage(getContentResolver(), saveFile, getString(R.string.app_name), getString(R.string.app_name));
                    // 更新图库
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getFileUri(saveFile)));
                    CommonToast.showToast("保存成功！");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    CommonToast.showToast("保存失败！");
                }
            }
        });
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * 把一个文件转化为uri
     */
    private Uri getFileUri(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }
        // From API 24 a content URI from the app's FileProvider authority is used; older versions
        // get a plain file URI. A missing file yields null, so the scan intent carries no data.
        return Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(GlobalApp.appContext, "com.galvivo.player.fileprovider", file) :
                Uri.fromFile(file);
    }


    @Override
    public void onClick(View v) {
        // Cleared first, so a close tap leaves the flag false; only the share branch sets it.
        shareClicked = false;
        if (v.getId() == R.id.iv_close) {
            finish();
        }
        if (v.getId() == R.id.btn_share) {
            shareClicked = true;
            // Shares a snapshot of the rendered card, with cover and intro, rather than only the
            // QR bitmap.
            String shareFile = BitmapUtils.saveViewBitmap(viewHolder.mainLayout);
            shareQrcode(shareWay, shareLink, shareFile);
        }
    }

    /**
     * Read-and-clear: returns true at most once per share tap.
     */
    public static boolean consumeShareFlag() {
        boolean ret = shareClicked;
        shareClicked = false;
        return ret;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the bottom enter/exit animation replaces the default
        // transition.
        overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
    }

    private void showQrcodeImage(Message msg) {
        if (msg.what == -1) {
            viewHolder.qrcodeImage.setImageBitmap((Bitmap) msg.obj);
        }
    }


    /**
     * movieId and shareWay travel as extras that initView reads back; shareWay goes through as a
     * Serializable.
     */
    public static void launch(Activity activity, int movieId, ActivityShare.ShareWay shareWay) {
        Intent intent = new Intent(activity, DialogQrcode.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("shareWay", shareWay);
        IntentUtils.startActivity(activity, intent);
    }

    static class ViewHolder {
        TextView tipsView;
        CustomRoundImageView coverImage;
        RelativeLayout coverLayout;
        TextView coverName;
        View lineView;
        ImageView qrcodeImage;
        FrameLayout qrcodeLayout;
        TextView introView;
        LinearLayout introLayout;
        View maskView;
        ImageView closeButton;
        RelativeLayout mainLayout;
        Button shareButton;
        TextView urlView;

        ViewHolder(Activity activity) {
            tipsView = activity.findViewById(R.id.tv_tips);
            coverImage = activity.findViewById(R.id.iv_cover);
            coverLayout = activity.findViewById(R.id.layout_cover);
            coverName = activity.findViewById(R.id.tv_cover_name);
            lineView = activity.findViewById(R.id.view_line);
            qrcodeImage = activity.findViewById(R.id.iv_qrcode);
            qrcodeLayout = activity.findViewById(R.id.layout_qrcode);
            introView = activity.findViewById(R.id.tv_intro);
            introLayout = activity.findViewById(R.id.layout_intro);
            maskView = activity.findViewById(R.id.view_mask);
            closeButton = activity.findViewById(R.id.iv_close);
            mainLayout = activity.findViewById(R.id.layout_main);
            shareButton = activity.findViewById(R.id.btn_share);
            urlView = activity.findViewById(R.id.tv_url);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so PermissionsChecker can call onGranted or onDenied for the
        // long-press save.
        permissionsChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
