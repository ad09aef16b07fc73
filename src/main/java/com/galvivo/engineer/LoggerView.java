package com.galvivo.engineer;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvivo.utils.GlobalApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Engineer mode: a small see-through panel over the screen with the last log lines of this
 * process. show(null) puts it on every activity that comes to the front.
 */
public class LoggerView {

    private static final int LINES = 12;
    private static final long REFRESH = 2000;

    private static LoggerView instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView textView;
    private String lastLog = "";
    private boolean running;

    public static synchronized LoggerView getInstance() {
        if (instance == null) {
            instance = new LoggerView();
        }
        return instance;
    }

    public void show(Activity activity) {
        if (activity != null) {
            attach(activity);
        } else if (GlobalApp.getContext() instanceof Application) {
            ((Application) GlobalApp.getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity a) {
                    attach(a);
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            });
        }
        startReading();
    }

    private void attach(Activity activity) {
        if (textView != null && textView.getParent() != null) {
            ((ViewGroup) textView.getParent()).removeView(textView);
        }
        textView = new TextView(activity);
        textView.setTextSize(9);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0x99000000);
        textView.setText(lastLog);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(textView, params);
    }

    private synchronized void startReading() {
        if (running) {
            return;
        }
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    final String log = readLog();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            lastLog = log;
                            if (textView != null) {
                                textView.setText(log);
                            }
                        }
                    });
                    try {
                        Thread.sleep(REFRESH);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "LoggerView");
        thread.setDaemon(true);
        thread.start();
    }

    private String readLog() {
        StringBuilder builder = new StringBuilder();
        try {
            java.lang.Process process = Runtime.getRuntime().exec(new String[]{
                    "logcat", "-d", "-t", String.valueOf(LINES), "--pid=" + Process.myPid()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            reader.close();
        } catch (Exception e) {
            builder.append(e.getMessage());
            running = false;
        }
        return builder.toString();
    }
}
