/*
 * Stores the dramas the user follows, with saveFollow and removeFollow treating drama id as the
 * key. saveFollow deletes any earlier row for the drama and inserts a new one built from the
 * drama, the chosen video and the play position. loadFollows pages through rows off the main
 * thread. getFollow and removeFollow look rows up by drama id on the calling thread.
 */
package com.galvivo.db.service;

import android.os.AsyncTask;

import com.galvivo.db.VideoFollow;
import com.galvivo.db.VideoFollow_Table;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.utils.GsonHelper;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class VideoFollowService {

    /**
     * Called on the main thread with the loaded page of follows. RemoveFollowsTask reuses this
     * interface and passes null.
     */
    public interface OnLoadListener {
        void onLoaded(List<VideoFollow> videoRecords);
    }

    /**
     * Queries off the main thread and hands the list to listener on the main thread: page (from 0)
     * of pageSize follows, newest first.
     */
    public static void loadFollows(int page, final int pageSize, final OnLoadListener listener) {
        new AsyncTask<Void, Void, List<VideoFollow>>() {
            @Override
            protected List<VideoFollow> doInBackground(Void... params) {
                return queryFollows(params);
            }

            @Override
            protected void onPostExecute(List<VideoFollow> videoRecords) {
                notifyLoaded(videoRecords);
            }

            protected List<VideoFollow> queryFollows(Void... params) {
                // The offset is page * pageSize, so page 2 with pageSize 20 skips 40 rows and
                // returns up to 20.
                return SQLite.select().from(VideoFollow.class)
                        .offset(page * pageSize)
                        .limit(pageSize)
                        .orderBy(OrderBy.fromNameAlias(VideoFollow_Table.UPDATE_TIME.getNameAlias()).descending())
                        .queryList();
            }

            protected void notifyLoaded(List<VideoFollow> videoRecords) {
                super.onPostExecute(videoRecords);
                listener.onLoaded(videoRecords);
            }
        }.execute();
    }

    public static void removeFollow(int videoDramId) {
        VideoFollow old = SQLite.select().from(VideoFollow.class)
                .where(VideoFollow_Table.VIDEO_DRAMA_ID.eq(videoDramId))
                .querySingle();
        if (old != null) {
            old.delete();
        }
    }


    /**
     * Runs on the calling thread, unlike loadFollows. Because the old row is deleted and a new one
     * inserted, saving the same drama again yields a new row rather than an edited one.
     */
    public static void saveFollow(DramaBean dramaBean, String videoId, float time, float duration) {
        // 删除重复
        VideoFollow old = SQLite.select().from(VideoFollow.class)
                .where(VideoFollow_Table.VIDEO_DRAMA_ID.eq(dramaBean.getId()))
                .querySingle();
        if (old != null) {
            old.delete();
        }
        // 插入记录
        VideoFollow record = new VideoFollow();
        // The float position and length are truncated toward zero by the casts, so 12.9 is stored
        // as 12.
        record.setViewCount((int) time);
        record.setEpisodeCount((int) duration);
        record.setFollowTime(new Date());

        record.setImageUrl(dramaBean.getBrief());
        record.setCoverUrl(videoId);
        record.setProgress(dramaBean.getId());
        record.setDescription(dramaBean.getName());
        record.setDuration(dramaBean.getType());
        record.setFollowed(dramaBean.getIsEnd());
        record.setName(dramaBean.getRemark());
        // The cover is optional; without it no url is set.
        if (dramaBean.getCoverImage() != null)
            record.setUrl(dramaBean.getCoverImage().getUrl());
        // The video is found by comparing each entry's path with videoId. When nothing matches,
        // the three episode fields stay unset. dramaBean.getVideos() must not be null, because
        // findVideo calls size on it.
        DramaVideosBean temp = findVideo(dramaBean.getVideos(), videoId);
        if (temp != null) {
            record.setAuthor(temp.getPath());
            record.setTotal(temp.getEpisode());
            record.setWatched(temp.getSeason());
        }
        // The whole drama bean is serialized to JSON and kept in the record alongside the separate
        // fields.
        record.setUserId(GsonHelper.getInstance().toJson(dramaBean));

        record.save();
    }

    /**
     * Returns the row for the drama id, or null when there is none. If several rows exist,
     * querySingle takes the first in ascending update-time order, which is the oldest.
     */
    public static VideoFollow getFollow(int dramaId) {
        VideoFollow videoRecord = SQLite.select().from(VideoFollow.class)
                .where(VideoFollow_Table.VIDEO_DRAMA_ID.eq(dramaId))
                .orderBy(OrderBy.fromNameAlias(VideoFollow_Table.UPDATE_TIME.getNameAlias()))
                .querySingle();
        if (videoRecord == null) {
            return null;
        }
        return videoRecord;
    }

    /**
     * Linear search that returns the first video whose path equals videoId, or null. An entry with
     * a null path that comes before the match would throw.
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
