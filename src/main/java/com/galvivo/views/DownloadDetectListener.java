/*
 * HTTP listener that passes the first video path of a fetched drama to
 * DialogDownloadDetector.startDownload and writes any failure into the detector's text.
 */
package com.galvivo.views;

import com.galvivo.exception.BaseException;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.OnHttpStateListener;

class DownloadDetectListener extends OnHttpStateListener<DramaBean> {
    /**
     * Must be assigned before a callback runs, since both callbacks use it without a null check.
     */
    DialogDownloadDetector detector;

    @Override
    public void onSuccess(DramaBean t) throws Throwable {
        // A missing drama or an empty video list becomes an exception carrying the failure text.
        if (t == null || t.getVideos() == null || t.getVideos().isEmpty()) {
            throw new BaseException("获取下载信息失败！");
        }
        detector.startDownload(t, t.getVideos().get(0).getPath());
    }

    @Override
    public boolean onFailure(Throwable e) {
        detector.setTitleText("下载提示");
        detector.setContentText(e.getMessage());
        return super.onFailure(e);
    }
}
