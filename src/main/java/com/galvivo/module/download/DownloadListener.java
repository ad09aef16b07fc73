package com.galvivo.module.download;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseListHelper;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class DownloadListener implements OnDownloadFileChangeListener, OnFileDownloadStatusListener {

    private BaseListHelper listHelper;
    private ActivityNormalDownload activity;

    public DownloadListener(ActivityNormalDownload activity, BaseListHelper helper) {
        this.activity = activity;
        this.listHelper = helper;
    }

    @Override
    public void onDownloadFileCreated(DownloadFileInfo fileInfo) {
        listHelper.getAdapter();
    }

    @Override
    public void onDownloadFileUpdated(DownloadFileInfo fileInfo, Type type) {
        refreshItem(fileInfo);
    }

    @Override
    public void onDownloadFileDeleted(DownloadFileInfo fileInfo) {
        refreshItem(fileInfo);
    }

    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo fileInfo) {
        refreshItem(fileInfo);
    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo fileInfo) {
        refreshItem(fileInfo);
    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo fileInfo) {
        refreshItem(fileInfo);
    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo fileInfo, float downloadSpeedInKB, long remainingTime) {
        refreshItem(fileInfo);
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo fileInfo) {
        refreshItem(fileInfo);
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo fileInfo) {
        refreshItem(fileInfo);
    }

    @Override
    public void onFileDownloadStatusFailed(String s, DownloadFileInfo fileInfo, FileDownloadStatusFailReason failReason) {
        refreshItem(fileInfo);
    }

    private void refreshItem(DownloadFileInfo model) {
        int position = -1;
        for (int i = 0; i < listHelper.getDataList().size(); i++) {
            DownloadFileInfo tmp = (DownloadFileInfo) ((CardItemData) listHelper.getDataList().get(i)).getData();
            if (tmp.getUrl().equals(model.getUrl())) {
                ((CardItemData) listHelper.getDataList().get(i)).setData(model);
                position = i;
                break;
            }
        }

        if (position == -1) {
            return;
        }

        listHelper.getAdapter().notifyItemChanged(position);
        activity.refreshStorageInfo();
    }
}
