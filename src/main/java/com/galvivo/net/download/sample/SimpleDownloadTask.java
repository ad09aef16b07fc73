/*
 * Runs a SimpleDownloader off the main thread as an AsyncTask that is also its listener: progress
 * arrives as a fraction through publishProgress, and the Boolean result is false whenever the
 * download threw.
 */
package com.galvivo.net.download.sample;

import android.content.Context;
import android.os.AsyncTask;

public class SimpleDownloadTask extends AsyncTask<Void, Float, Boolean> implements SimpleDownloader.OnDownloadListener {
    protected String url;
    protected String path;
    protected Context context;

    @Override
    protected Boolean doInBackground(Void... voids) {
        return download(voids);
    }


    protected Boolean download(Void... params) {
        SimpleDownloader download = new SimpleDownloader(context);
        try {
            download.download(url, path, this);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    @Override
    public void onProgress(String filePath, long downloadedSize, long totalSize) {
        // 2048 of 8192 bytes publishes 0.25; a totalSize of 0 gives NaN or Infinity from float
        // division instead of throwing.
        publishProgress((float) downloadedSize / totalSize);

    }


    @Override
    public boolean isDownloaded(String filePath, boolean existence) {
        // Returning false means the file is fetched again even when it already exists.
        return false;
    }
}
