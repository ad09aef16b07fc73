/*
 * Starts activities for result with a callback, so callers don't need to override
 * onActivityResult. Each start takes a new request code and stores its listener. The owning
 * activity must forward onActivityResult to dispatchResult, which runs the matching listener and
 * then removes it.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

/**
 * 暂且只支持在一个activity中接收回调
 */
public class ResultActivityAdaptor {
    private SparseArray listeners = new SparseArray();
    private Activity activity;

    private int requestCode = 20000;

    public ResultActivityAdaptor(Activity activity) {
        this.activity = activity;
    }

    /**
     * 开启一个activity，当activity结束后，会调用ResultActivityListener接口
     */
    public void startForResult(Intent intent, ResultActivityListener listener) {
        // Incremented before use, so the first request code is 20001, and codes rise by one per
        // call.
        requestCode++;
        listeners.put(requestCode, listener);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 抛事件，如果需要接收事件，该代码要求子activity必须返回颗一的唯一requestCode
     * @param requestCode 请求代码，必须确保每次requestCode是唯一的
     * @param resultCode 返回代码，根据该返回代码来确定实现
     * @return 表示requestCode是否有对于的监听对象。
     */

    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        ResultActivityListener listener = (ResultActivityListener) listeners.get(requestCode);
        if (listener != null) {
            listener.onResult(requestCode, resultCode, data);
            // Removed after the call, so each listener fires once; a second result with the same
            // code returns false.
            listeners.remove(requestCode);
            return true;
        }
        // False means the code came from elsewhere, so the activity should handle that result
        // itself.
        return false;
    }

    public interface ResultActivityListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }
}
