/*
 * Holds one row of the group download table: a video or collection with its description, type,
 * status, cover, save path, parent id and update time, plus counts of total and completed tasks.
 */
package com.galvivo.download.db;

import com.galvivo.download.xdown.XDownloadStatus;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class XDownloadGroupInfo extends BaseModel {

    public XDownloadGroupInfo() {
    }

    //视频名字, 如果有分集则为合集名字
    public String name;

    //视频ID
    public String groupId;

    //描述
    public String des;

    public int type;

    //视频状态
    public @XDownloadStatus.Status
    int status;

    //视频总任务数
    public int taskSize;

    //已经完成的视频任务数
    public int taskComplete;

    public String cover;

    public String savePath;

    public String parentId;

    public long updTime;

    /**
     * Auto-increment primary key that stays 0 until the table adapter writes the new row id back
     * after an insert; only getId and setId reach it.
     */
    private int id;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskSize() {
        return taskSize;
    }

    public int getTaskComplete() {
        return taskComplete;
    }

    public void setTaskComplete(int taskComplete) {
        this.taskComplete = taskComplete;
    }
}
