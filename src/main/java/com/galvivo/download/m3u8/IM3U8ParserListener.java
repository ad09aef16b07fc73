package com.galvivo.download.m3u8;

/**
 * Told by M3U8DownloadParser how far the segment sizes are known, and of its end.
 */
public interface IM3U8ParserListener {

    /** count of segments with a known size out of total */
    void onProgress(int count, int total);

    /** url: the local proxy url that downloads the whole playlist as one file */
    void onSuccess(String url);

    void onError(Exception e);
}
