/*
 * Keeps the watch history: one row per drama holding the episode being watched and the position
 * reached. saveRecord writes on a shared thread pool and replaces any earlier row for the drama.
 * loadRecords and removeRecords use AsyncTask to query or delete in the background, then call the
 * listener on the main thread. getRecord and getProgress read synchronously on the caller's
 * thread.
 */
package com.galvivo.db.service;

import android.os.AsyncTask;

import com.galvivo.db.VideoRecord;
import com.galvivo.db.VideoRecord_Table;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.GsonHelper;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoRecordService {

    /**
     * Receives the loaded page, or null once removeRecords has finished.
     */
    public interface OnLoadListener {
        void onSuccess(List<VideoRecord> videoRecords);
    }

    /**
     * Queries off the main thread and hands the list to listener on the main thread: page (from 0)
     * of pageSize records, newest first.
     */
    public static void loadRecords(int page, final int pageSize, final OnLoadListener listener) {
        new AsyncTask<Void, Void, List<VideoRecord>>() {
            @Override
            protected List<VideoRecord> doInBackground(Void... params) {
                return queryRecords(params);
            }

            @Override
            protected void onPostExecute(List<VideoRecord> videoRecords) {
                notifyLoaded(videoRecords);
            }

            protected List<VideoRecord> queryRecords(Void... params) {
                // The offset is page * pageSize. With pageSize 10, page 0 returns the newest 10
                // rows and page 1 the next 10.
                return SQLite.select().from(VideoRecord.class)
                        .offset(page * pageSize)
                        .limit(pageSize)
                        .orderBy(OrderBy.fromNameAlias(VideoRecord_Table.updateTime.getNameAlias()).descending())
                        .queryList();
            }

            protected void notifyLoaded(List<VideoRecord> videoRecords) {
                super.onPostExecute(videoRecords);
                listener.onSuccess(videoRecords);
            }
        }.execute();
    }

    /**
     * ids and listener are read later in the background and post-execute steps. Each id with no
     * row is skipped, and the listener gets null rather than a list.
     */
    public static void removeRecords(ArrayList<Integer> ids, OnLoadListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return deleteRecords(params);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                notifyDone(aVoid);
            }

            protected Void deleteRecords(Void... params) {
                for (int i = 0; i < ids.size(); i++) {
                    VideoRecord record = SQLite.select().from(VideoRecord.class)
                            .where(VideoRecord_Table.id.eq(ids.get(i)))
                            .querySingle();
                    if (record != null) {
                        record.delete();
                    }
                }
                return null;
            }

            protected void notifyDone(Void aVoid) {
                super.onPostExecute(aVoid);
                listener.onSuccess(null);
            }
        }.execute();
    }

    public static void saveRecord(final DramaBean dramaBean, final String videoId, final float time, final float duration) {

        // The write runs on a pool thread, so this method returns before the row is saved. A
        // getRecord or getProgress call made right after it may still see the old row, or no row
        // at all.
        ThreadPools.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // 删除重复
                VideoRecord old = SQLite.select().from(VideoRecord.class)
                        .where(VideoRecord_Table.videoDramaId.eq(dramaBean.getId()))
                        .querySingle();
                if (old != null) {
                    old.delete();
                }
                // 插入记录
                VideoRecord record = new VideoRecord();
                // Position and length are truncated by the casts, so 95.7 seconds is stored as 95.
                record.setCurrTime((int) time);
                record.setTotalTime((int) duration);
                record.setUpdateTime(new Date());
                record.setVideoDetail(dramaBean.getBrief());
                record.setVideoId(videoId);
                record.setVideoDramaId(dramaBean.getId());
                record.setVideoName(dramaBean.getName());
                record.setVideoType(dramaBean.getType());
                if (dramaBean.getCoverImage() != null)
                    record.setVideoCover(dramaBean.getCoverImage().getUrl());
                // The episode fields come from the video whose path equals videoId. With no match
                // they stay unset, though videoId itself is still stored.
                DramaVideosBean temp = findVideo(dramaBean.getVideos(), videoId);
                if (temp != null) {
                    record.setVideoUrl(temp.getPath());
                    record.setVideoPart(temp.getEpisode());
                    record.setVideoSession(temp.getSeason());
                }
                // The whole drama bean is kept as JSON next to the separate fields.
                record.setVideoJson(GsonHelper.getInstance().toJson(dramaBean));

                record.save();
            }
        });

    }

    /**
     * Returns null when the drama has no row. If duplicates exist, the ascending order makes
     * querySingle return the oldest one.
     */
    public static VideoRecord getRecord(int dramaId) {
        VideoRecord videoRecord = SQLite.select().from(VideoRecord.class)
                .where(VideoRecord_Table.videoDramaId.eq(dramaId))
                .orderBy(OrderBy.fromNameAlias(VideoRecord_Table.updateTime.getNameAlias()))
                .querySingle();
        if (videoRecord == null) {
            return null;
        }
        return videoRecord;
    }

    /**
     * Matches both drama id and video id, so the result is per episode. It returns -1 when no row
     * exists, which is distinct from a stored position of 0. Because saveRecord keeps one row per
     * drama, saving episode B replaces episode A's row, and asking for A then returns -1.
     */
    public static int getProgress(int dramaId, String videoId) {
        VideoRecord videoRecord = SQLite.select().from(VideoRecord.class)
                .where(VideoRecord_Table.videoDramaId.eq(dramaId))
                .and(VideoRecord_Table.videoId.eq(videoId))
                .querySingle();
        if (videoRecord == null) {
            return -1;
        }
        return videoRecord.getCurrTime();
    }

    /**
     * Returns the first video whose path equals videoId, or null. The list must not be null.
     */
    private static DramaVideosBean findVideo(List<DramaVideosBean> videosBeans, String videoId) {
        for (int i = 0; i < videosBeans.size(); i++) {
            if (videosBeans.get(i).getPath().equals(videoId)) {
                return videosBeans.get(i);
            }
        }
        return null;
    }
}
