/*
 * Downloads one record at a time on its own thread through SimpleDownloader and writes each status
 * change to the record and its group. When a run ends, the task asks the manager for the next
 * waiting record and restarts itself with it. When none remain, it removes itself from the pool.
 * Progress callbacks persist the downloaded and total sizes as they arrive.
 */
package com.galvivo.download.xdown;

import com.galvivo.download.db.XDownloadGroupInfo;
import com.galvivo.download.db.XDownloadInfo;
import com.galvivo.download.db.XDownloadService;
import com.galvivo.net.download.sample.SimpleDownloader;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;

import java.util.concurrent.CountDownLatch;

public class XDownloadTask implements XDownloadTaskInterface ,SimpleDownloader.OnDownloadListener,Runnable{

    /**
     * A separate XDownloadService instance, while group lookups below go through
     * XDownloadService.getInstance().
     */
    private final XDownloadService service = new XDownloadService();
    private XDownloadListener listener;
    private XDownloadInfo info;
    private SimpleDownloader downloader;
    private CountDownLatch latch;
    /**
     * Set at the start of run and cleared before scheduleNext, so the start() call in scheduleNext
     * can spawn the next thread.
     */
    private boolean running;

    public XDownloadTask(){
        downloader = new SimpleDownloader(GlobalApp.getContext());
    }

    public boolean start(){
        if(running){
            return false;
        }else{
            new Thread(this).start();
            return true;
        }
    }

    /**
     * The cover URL serves as the task id: it is the lookup key for queryByTaskId and the key
     * removeTask uses in the pool.
     */
    public String getUrl(){
        return info.getCoverUrl();
    }

    @Override
    public boolean isDownloaded(String url,boolean hasTeam) {
        return false;
    }

    public void setInfo(XDownloadInfo info ){
        this.info = info;
    }

    @Override
    public void run() {
        running = true;
        latch = new CountDownLatch(1);
        // info1 is a fresh database copy, while info is the object passed to setInfo. A record
        // already at status 5 skips the download entirely.
        XDownloadInfo info1 = service.queryByTaskId(info.getCoverUrl());
        if(info1.getStatus() != 5){
            info1.setStatus(2);
            info1.update();

            if (listener != null) listener.onInfoChanged(info);
            XDownloadGroupInfo groupInfo = XDownloadService.getInstance().queryGroupInfo(info1.iconUrl);
            if (groupInfo != null) {
                groupInfo.setStatus(2);
                groupInfo.update();
                if (listener != null) listener.onGroupChanged(groupInfo);
            }
            try {
                // Blocks until the file is written below the manager's download directory; an
                // exception marks the record with status 4.
                downloader.download(info.getUrl(), XDownloadManager.getInstance().getDownloadDir() + info.getFilePath(), this);
                info.setStatus(5);
                info.update();
                if (listener != null) listener.onInfoChanged(info);
            }catch (Exception e){
                e.printStackTrace();
                info.setStatus(4);
                info.update();
                if (listener != null) listener.onInfoChanged(info);
            }
        }
        // Stores status 5 on the database copy unless this run ended at 4, which also covers the
        // case where the download was skipped.
        if (info.getStatus() != 4) {
            info1.setStatus(5);
            info1.update();
        }
        if (listener != null) listener.onInfoChanged(info);
        latch.countDown();
        running = false;
        // Runs on the finishing thread; start() then spawns a fresh thread for the next record,
        // and this one ends.
        scheduleNext();
    }

    private void scheduleNext() {
        // Returns null when no status-1 record exists; the task is then removed under its current
        // info's cover URL.
        XDownloadInfo nextTask = XDownloadManager.getInstance().findPendingTask(info);
        if (nextTask == null) {
            XDownloadTaskPool.getInstance().removeTask(this);
            return;
        }
        DLog.log("XDownloadTask", "getNextTask=" + nextTask.title);
        nextTask.setStatus(2);
        nextTask.update();
        setInfo(nextTask);
        start();
    }

    @Override
    public void onProgress(String url, long progress, long total) {
        info.setStatus(2);
        info.setDownloadedSize(progress);
        info.setTotalSize(total);
        info.update();
        if (listener != null) listener.onInfoChanged(info);
    }
}
