/*
 * Shows a dialog while an M3U8 playlist URL is parsed in the background, then hands the parsed
 * result to a download dialog. showDetector creates and shows the dialog and only then calls
 * startParse, which stores the context and drama that the result step later needs. Parser
 * callbacks never touch views directly. They post Messages tagged 0 (status text), 1 (progress
 * pair) or 2 (result pair) to handler, which updates msgView and progressView or opens the next
 * dialog. Cancelling, or any other dismissal, detaches the window, and that asks the parser to
 * stop.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.download.m3u8.IM3U8ParserListener;
import com.galvivo.download.m3u8.M3U8DownloadParser;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.SPConst;
import com.galvivo.views.widgets.ProgressView;

public class DialogM3u8Detector extends Dialog implements View.OnClickListener {

    public ViewHolder viewHolder;
    private View contentView;
    private String m3u8Url;
    private Context context;


    private M3U8DownloadParser parser;

    /**
     * Created with the constructing thread's Looper, so handleMessage runs on that thread. The
     * what codes must match sendStatus (0), sendProgress (1) and sendResult (2).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                viewHolder.msgView.setText((String) msg.obj);
            } else if (msg.what == 1) {
                Pair<Integer, Integer> pair = (Pair) msg.obj;
                // Float division: 3 of 12 gives 0.25. A total of 0 yields NaN or infinity rather
                // than an exception.
                viewHolder.progressView.setPercent(pair.first / (float) pair.second);
            } else if (msg.what == 2) {
                // Both branches read context and drama, which only startParse sets. The thunder
                // branch also passes the video, while the other uses only the path from the pair.
                if (SPConst.thunderEnabled) {
                    Pair<DramaVideosBean, String> obj = (Pair) msg.obj;
                    new DialogThunderDetector(context).showDialog().setDramaAndParse(drama, obj.first, obj.second);
                } else {
                    new DialogDownloadDetector(context).startDownload(drama, (String) ((Pair) msg.obj).second).show();
                }
            }
        }
    };
    private DramaBean drama;

    public DialogM3u8Detector(@NonNull Context context) {
        this(context, R.style.base_dialog_distouch);
    }


    public DialogM3u8Detector(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }


    /**
     * 初始化显示内容
     */
    protected void init() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_m3u8_detector, null);
        setContentView(contentView);
        viewHolder = new ViewHolder(contentView);
        viewHolder.cancelView.setOnClickListener(this);
        // One parser per dialog; onDetachedFromWindow stops it.
        parser = new M3U8DownloadParser();
    }


    private void startParse(Context context, DramaBean drama, DramaVideosBean video, String m3u8) {
        this.context = context;
        this.drama = drama;
        m3u8Url = m3u8;
        parser.parseAsync(m3u8, new IM3U8ParserListener() {
            @Override
            public void onProgress(int textProgress, int totalProgress) {
                sendStatus("解析进度:" + textProgress + "/" + totalProgress);
                sendProgress(textProgress, totalProgress);
            }

            @Override
            public void onSuccess(String s) {
                //关闭解析dialog,提交到下载列表中
                dismiss();
                // The result is posted after dismiss. handler is not tied to the window, so the
                // message is still handled and opens the next dialog.
                sendResult(video, s);
            }

            @Override
            public void onError(Exception e) {
                // An error only replaces the status text; the dialog stays open until the user
                // cancels.
                sendStatus(e.getMessage());
            }
        });
    }

    private void sendStatus(String txt) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = txt;
        handler.sendMessage(msg);
    }

    private void sendProgress(int textProgress, int totalProgress) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = new Pair<>(textProgress, totalProgress);
        handler.sendMessage(msg);
    }

    private void sendResult(DramaVideosBean video, String path) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = new Pair<>(video, path);
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on each dismissal, whether from cancel or success, so dismissing always asks the
        // parser to stop.
        parser.stop();
    }

    public static void showDetector(Context context, DramaBean drama, DramaVideosBean video, String m3u8) {
        DialogM3u8Detector spaceFullDialog = new DialogM3u8Detector(context);
        // show comes first. startParse must follow so that context and drama are set before any
        // result message arrives.
        spaceFullDialog.show();
        spaceFullDialog.startParse(context, drama, video, m3u8);
    }

    public static class ViewHolder {
        TextView titleView;
        TextView msgView;
        ProgressView progressView;
        TextView cancelView;


        ViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
            msgView = view.findViewById(R.id.tv_msg);
            progressView = view.findViewById(R.id.progress_view);

            cancelView = view.findViewById(R.id.tv_btn_cancel);
        }
    }
}
