package com.galvivo.download.m3u8;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed m3u8 playlist: its segments with sizes and offsets, the total size, and where relative
 * segment paths resolve (basePath for "seg.ts", host for "/seg.ts").
 */
public class M3U8Model {

    private String cacheKey;
    private String basePath;
    private String host;
    private long totalSize;
    private List<Ts> segments = new ArrayList<>();

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public List<Ts> getSegments() {
        return segments;
    }

    public void addSegment(Ts ts) {
        segments.add(ts);
    }

    /**
     * One segment: its url (maybe relative), duration, size and offset in the whole file.
     */
    public static class Ts {

        private String url;
        private float duration;
        private long size;
        private long start;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public float getDuration() {
            return duration;
        }

        public void setDuration(float duration) {
            this.duration = duration;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }
    }
}
