/*
 * Copies bytes from a local path, a bundled asset or a network URL into a local file, choosing the
 * source by the url's prefix. The listener is asked first whether to skip, then receives running
 * byte counts after each chunk on the downloading thread. The kept Context serves asset reads;
 * getInstance shares one instance, while newInstance and the constructor make separate ones.
 */
package com.galvivo.net.download.sample;

import android.content.Context;
import android.util.Log;

import com.galvivo.utils.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.SSLContext;

public class SimpleDownloader {
    /**
     * Created on the first getInstance call, so only that call's Context is kept and later Context
     * arguments are ignored.
     */
    private static SimpleDownloader instance;
    /**
     * 是否已停止与否的标识
     */
    private Boolean cancelled = false;
    private Context context;


    public SimpleDownloader(Context context) {
        this.context = context;
    }

    /**
     * 获取SimpleDownloader单例对象。
     **/
    public static SimpleDownloader getInstance(Context context) {
        // The outer check avoids locking once the instance exists; the inner one stops two threads
        // that both saw null from each building one.
        if (instance == null) {
            synchronized (SimpleDownloader.class) {
                if (instance == null) {
                    instance = new SimpleDownloader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取新的SimpleDownloader实例。
     */
    public static SimpleDownloader newInstance(Context context) {
        return new SimpleDownloader(context);
    }

    /* 获取读取超时时间 ，单位毫秒*/
    private int getReadTimeout() {
        // 200000 milliseconds, that is 200 seconds, applied only on the network branch.
        return 200000;
    }

    /* 获取connection超时时间 ，单位毫秒*/
    private int getConnectTimeout() {
        return 200000;
    }

    /**
     * 下载文件（网络地址、本地路径或assets/路径），并将其保存至本地的file中。
     *
     * @param url      源文件的地址
     * @param filePath 下载的文件在本地保存的路径
     * @return 跳过下载时返回0，下载完成时返回1
     */
    @SuppressWarnings("resource")
    public long download(String url, String filePath, OnDownloadListener listener)
            throws Exception {
        // Reset here because the finally block sets the flag to true whenever a call ends, skipped
        // calls included.
        cancelled = false;
        initSslContext();
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            File fileb = new File(filePath);
            // Returns 0 without touching the file when the listener asks to skip; the finally
            // block still runs.
            if (listener.isDownloaded(filePath, fileb.exists())) { // 不下载已经存在的文件
                return 0;
            }
            FileUtils.prepareFile(filePath);
            URL urlObject = null;
            InputStream inputStream = null;
            long fileLen = 0;
            if (url.startsWith("/")) {
                inputStream = new FileInputStream(url);
                fileLen = inputStream.available();
                in = new BufferedInputStream(inputStream);
            } else if (url.startsWith("assets/")) {
                // substring(7) drops the seven characters of "assets/", so "assets/a.zip" opens
                // asset "a.zip".
                inputStream = this.context.getAssets().open(url.substring(7, url.length()));
                fileLen = inputStream.available();
                in = new BufferedInputStream(inputStream);
            } else {
                urlObject = new URL(url);
                URLConnection urlConn = urlObject.openConnection();
                urlConn.setConnectTimeout(getConnectTimeout());
                urlConn.setReadTimeout(getReadTimeout());
                in = new BufferedInputStream(urlConn.getInputStream());
                // getContentLength is -1 when the server sends no length, and that -1 is then
                // passed to onProgress as the total.
                fileLen = urlConn.getContentLength();
            }
            byte[] buf = new byte[4096];
            int size = 0;

            FileOutputStream b = new FileOutputStream(filePath);
            out = new BufferedOutputStream(b);
            long total = 0;
            while ((size = in.read(buf)) != -1) {

                out.write(buf, 0, size);
                // 下载大小计数
                total += size;
                // 停止线程判断
                if (cancelled) {
                    // The check follows the write, so the chunk just read is already in the file;
                    // the catch below rewraps this exception.
                    throw new InterruptedException();
                }

                // Cumulative count: a 10000-byte source read in full 4096-byte chunks reports
                // 4096, 8192, then 10000.
                listener.onProgress(filePath, total, fileLen);

            }
            out.flush();
        } catch (Throwable t) {
            t.printStackTrace();
            // Every failure in the try, Errors included, surfaces as one generic Exception; the
            // original is printed, not attached as its cause.
            throw new Exception("下载出错！");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    // A failure closing the input also throws the generic exception, even after a
                    // complete copy.
                    throw new Exception("下载出错！");
                }
            }
            cancelled = true;
        }
        return 1;
    }

    /**
     * 使用系统默认的证书校验初始化TLS上下文
     */
    public static void initSslContext() {
        try {
            // Builds a TLS context with the default key managers, trust managers and random
            // source; any failure is only logged.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);
        } catch (Throwable e) {

            Log.e("OtherUtils", e.getMessage());
        }
    }

    public interface OnDownloadListener {
        /**
         * 此方法供下载线程调用，通知应用程序下载进度发生变化，以便使界面及时更新。
         * <p>
         * 此方法并不是在主线程中被调用的，所以不能在这里更新主线程中的UI，否则将发生错误。
         * </p>
         *
         * @param filePath 下载的文件在本地保存的路径
         * @param length   已经下载过的字节数
         * @param total    文件总字节数
         */
        public void onProgress(String filePath, long length, long total);

        /**
         * 此方法供下载线程调用，询问应用程序文件是否已下载完成。
         * <p>
         * 如果此方法的结果返回true，表示此文件已经在本地存在，下载函数会直接跳过此文件的下载。
         * 如果返回false，表示此文件本地不存在，需要下载。
         * </p>
         *
         * @param filePath  下载的文件在本地保存的路径
         * @param existence 文件是否在本地存在
         * @return 是否跳过该文件的下载
         */
        public boolean isDownloaded(String filePath, boolean existence);

    }
}
