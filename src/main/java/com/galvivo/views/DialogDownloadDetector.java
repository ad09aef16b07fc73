/*
 * Dialog that turns a drama into a download. startDownload fills a DownloadExtInfo from the drama,
 * parses the playable URL, charges points through checkDownloadPermission, and then asks
 * FileDownloader to detect the file with this dialog as listener. The detect callbacks either
 * create a new download, restart an existing one, or put the failure reason into the dialog text.
 * Progress and errors are shown by rewriting the title and content; the cancel button is hidden,
 * and onItemClick closes the dialog.
 */
package com.galvivo.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.galvivo.bird.R;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.widgets.CommonToast;

import org.wlf.filedownloader.DownloadExtInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;

public class DialogDownloadDetector extends SampleDialog implements SampleDialog.OnDialogListener, OnDetectBigUrlFileListener {

    /**
     * Built in startDownload before detection is requested, and read by both detect callbacks that
     * start a download.
     */
    private DownloadExtInfo downloadInfo;

    public DialogDownloadDetector(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("下载提示");
        setContentText("正在获取下载信息…");
        setListener(this);
        viewHolder.cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void onDetectNewDownloadFile(String url, String detectUrl, String fileName, long size) {
        // Results that arrive after the dialog has closed are dropped, so nothing is downloaded
        // once it is dismissed.
        if (!isShowing()) return;

        FileDownloader.createAndStart(url, this.downloadInfo, fileName, detectUrl);
        this.dismiss();

        DownloadPlayerCenter.openDownloadPage(getContext());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDetectUrlFileExist(String url) {
        if (!isShowing()) return;

        // An entry that already exists is restarted with the current info instead of being created
        // again.
        FileDownloader.start(url, downloadInfo);
        this.dismiss();

        DownloadPlayerCenter.openDownloadPage(getContext());

        DLog.log("开始下载：" + url);
        CommonToast.showToast("该视频已在下载列表中！");
    }

    @Override
    public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
        setTitleText("下载提示");
        setContentText(failReason.getMessage());
    }

    /**
     * Returns this so callers can chain it after construction. A null bean only shows a toast; an
     * empty or unplayable url shows the unsupported-format text.
     */
    public DialogDownloadDetector startDownload(final DramaBean bean, final String url) {
        if (bean == null) {
            CommonToast.showToast("未检测到下载地址！");
            return this;
        }
        DownloadExtInfo info = new DownloadExtInfo();
        info.setName(bean.getName());
        info.setCover(bean.getCoverImage() != null ? bean.getCoverImage().getUrl() : null);
        // The whole drama is stored as JSON in the download record, alongside its name and cover.
        info.setDramaJson(GsonHelper.getInstance().toJson(bean));
        info.setExtra("");

        this.downloadInfo = info;

        if (!TextUtils.isEmpty(url) && BirdFormatUtils.canPlayUrl(url)) {
            CommonVideoParser.create().parse(true, url, new CommonVideoParser.OnParserListener() {
                @Override
                public void onSuccess(String parseUrl) {
                    checkDownloadPermission(bean, new BirdVipControl.OnConsumeListener() {
                        @Override
                        public void onConsumeSuccess() {
                            // Detection starts only after the points check succeeds; its outcome
                            // arrives in one of the three detect callbacks above.
                            FileDownloader.detect(parseUrl, info, DialogDownloadDetector.this);
                        }

                        @Override
                        public void onConsumeFailed(String errMsg) {
                            setTitleText("下载提示");
                            setContentText("积分不足！");
                        }
                    });
                }
            });
        } else {
            setTitleText("下载提示");
            setContentText(GlobalApp.getString(R.string.format_play_not_support_tips));
        }
        return this;
    }

    /**
     * VIP dramas use consume type 4 and others type 2. When consumePoints returns true, this
     * method itself calls neither listener method. Otherwise the balance is compared with the cost
     * of that type. With 3 points and a cost of 5, onConsumeFailed(null) is called; with 5 or more
     * points, the cost is deducted and onConsumeSuccess is called.
     */
    public void checkDownloadPermission(DramaBean drama, BirdVipControl.OnConsumeListener listener) {
        int type;
        if (drama.getVip()) {
            type = 4;
        } else {
            type = 2;
        }
        boolean consumeSuccess = BirdVipControl.consumePoints(type, listener);
        if (!consumeSuccess) {
            int points = BirdVipControl.getUserPoints();
            int cost = BirdVipControl.getConsumeCost(type);
            if (points < cost) {
                listener.onConsumeFailed(null);
            } else {
                BirdVipControl.deductPoints(BirdVipControl.getConsumeCost(type));
                listener.onConsumeSuccess();
            }
        }
    }

    /**
     * Either dialog button only closes the dialog.
     */
    @Override
    public void onItemClick(boolean isPositive) {
        this.dismiss();
    }
}
