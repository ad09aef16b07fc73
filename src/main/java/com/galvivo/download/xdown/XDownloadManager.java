/*
 * Serves as the hub of the download queue. init registers the generated DBFlow database module and
 * then moves records and groups left at status 2 back to status 1. The constructor registers with
 * XDownloadTaskPool, so pool events come back through onInfoChanged and onGroupChanged and are
 * passed on to the listeners. findPendingTask chooses the next status-1 record for a task that has
 * just finished.
 */
package com.galvivo.download.xdown;

import com.galvivo.download.db.XDownloadGroupInfo;
import com.galvivo.download.db.XDownloadInfo;
import com.galvivo.download.db.XDownloadService;
import com.galvivo.utils.GlobalApp;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.downloadGeneratedDatabaseHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XDownloadManager implements XDownloadListener , XDownloadManagerInterface{
    private static XDownloadManager instance;

    /**
     * Created lazily without locking.
     */
    public static XDownloadManager getInstance() {
        if(instance == null){
            instance = new XDownloadManager();
        }
        return instance;
    }

    /**
     * Static, but replaced with a new empty list by every construction.
     */
    private static List<XDownloadListener> listeners;

    public void init() {
        FlowManager.initModule(downloadGeneratedDatabaseHolder.class);
        // reset runs after initModule because its queries need the database module to be
        // registered.
        reset();
    }

    /**
     * Moves every record and group at status 2 to status 1, so findPendingTask, which looks only
     * at status 1, can pick them up again.
     */
    private void reset() {
        XDownloadService service = XDownloadService.getInstance();
        List<XDownloadInfo> infos = service.queryInfos(null,null,new int[]{2});
        for (int i=0;i<infos.size();i++) {
            infos.get(i).setStatus(1);
            infos.get(i).update();
        }

        List<XDownloadGroupInfo> infos1 = XDownloadService.getInstance().queryGroupInfos(-1, null
                , new int[]{2});
        for (int i = 0; i < infos1.size(); i++) {
            infos1.get(i).setStatus(1);
            infos1.get(i).update();
        }
    }


    public XDownloadManager(){
        listeners = new ArrayList<XDownloadListener>();
        XDownloadTaskPool.getInstance().setManager(this);
    }

    @Override
    public void onInfoChanged(XDownloadInfo info) {
        for(XDownloadListener listener : listeners){
            listener.onInfoChanged(info);
        }
    }

    @Override
    public void onGroupChanged(XDownloadGroupInfo info) {
        for(XDownloadListener listener : listeners){
            listener.onGroupChanged(info);
        }
    }


    public String getDownloadDir(){
        // Built under the external cache directory; mkdir creates only the last level, and a
        // failure is not checked.
        String filePath = GlobalApp.getContext().getExternalCacheDir()+"/download/";
        File file = new File(filePath);
        if(!file.exists()){
            file.mkdir();
        }
        return filePath;
    }


    /**
     * Widens the search in three steps: same save path and icon URL, then the same save path only,
     * then any status-1 record. It returns the last record of the first non-empty result, or null
     * if none is found.
     */
    public synchronized XDownloadInfo findPendingTask(XDownloadInfo info) {
        List<XDownloadInfo> infos = XDownloadService.getInstance().queryInfos(info.getSavePath(), info.getIconUrl(), new int[]{1});
        if (infos == null || infos.isEmpty()) {
            infos = XDownloadService.getInstance().queryInfos(info.getSavePath(), null, new int[]{1});
        }
        if (infos == null || infos.isEmpty()) {
            infos = XDownloadService.getInstance().queryInfos(null, null, new int[]{1});
        }
        if (infos != null && !infos.isEmpty()) {
            return infos.get(infos.size() - 1);
        }
        return null;
    }

}
