/*
 * Passes task events on to the manager, and each time a record reaches status 5 it recounts that
 * group's completed records to decide whether the group is finished. Running tasks are held in an
 * insertion-ordered map keyed by task URL, and removeTask removes entries from it.
 */
package com.galvivo.download.xdown;

import com.galvivo.download.db.XDownloadGroupInfo;
import com.galvivo.download.db.XDownloadInfo;
import com.galvivo.download.db.XDownloadService;

import java.util.LinkedHashMap;
import java.util.List;

public class XDownloadTaskPool implements XDownloadListener {
    private static XDownloadTaskPool instance;
    public static XDownloadTaskPool getInstance() {
        if(instance == null){
            instance = new XDownloadTaskPool();
        }
        return instance;
    }

    private LinkedHashMap<String, XDownloadTaskInterface> runningTasks = new LinkedHashMap<>();
    private int maxConcurrent = 3;
    private final XDownloadService service = new XDownloadService();
    private XDownloadManager manager;

    public void removeTask(XDownloadTask task) {
        runningTasks.remove(task.getUrl());
    }

    public void setManager(XDownloadManager manager){
        this.manager = manager;
    }

    @Override
    public void onInfoChanged(XDownloadInfo info) {
        // manager must be set first; XDownloadManager's constructor does this through setManager.
        manager.onInfoChanged(info);
        if(info.getStatus() == 5){
            XDownloadGroupInfo groupInfo = service.queryGroupInfo(info.iconUrl);
            if (groupInfo == null) {
                return;
            }
            // For example, with taskSize 4 and four status-5 records for the same save path and
            // icon URL, taskComplete becomes 4 and the group is set to 5. A count of zero never
            // completes a group, even one whose taskSize is 0.
            List<XDownloadInfo> infos = service.queryInfos(info.savePath, info.iconUrl, new int[]{5});
            groupInfo.setTaskComplete(infos != null ? infos.size() : 0);
            if (groupInfo.getTaskComplete() != 0 && groupInfo.getTaskComplete() == groupInfo.getTaskSize()) {
                groupInfo.setStatus(5);
            }
            groupInfo.update();
            // Sends the updated group through the same path as task group events.
            onGroupChanged(groupInfo);
        }
    }

    @Override
    public void onGroupChanged(XDownloadGroupInfo info) {
        manager.onGroupChanged(info);
    }


}
