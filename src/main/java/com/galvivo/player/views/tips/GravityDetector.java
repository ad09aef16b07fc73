/*
 * Turns raw sensor readings into portrait or landscape callbacks on a GravityDetectorListener.
 * Orientation-sensor events are classified by roll angle on every call, and each matching event
 * fires the listener again. Accelerometer events are sampled one in five, classified from the
 * gravity vector, and reported only when the result differs from the last reported state.
 */
package com.galvivo.player.views.tips;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * 重力感应
 */
public class GravityDetector {
    private GravityDetectorListener listener;
    private int orientation;

    private float[] accelerometerValues;
    private float[] gravityValues;

    private int skipCount = 0;
    private int lastState;
    private boolean enabled;

    /**
     * 传感器监听回调
     *
     * @param event 事件
     */
    final void onSensorChanged(SensorEvent event) {
        if (enabled && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravityValues = event.values;
        }
        // Uses values[2] (roll, in degrees) and values[1] (pitch): a roll from -30 up to 30 with
        // negative pitch counts as portrait, and a roll of 60 or more or below -60 counts as
        // landscape. Other angles call nothing, and repeats are not filtered out on this path.
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            accelerometerValues = event.values;
            if (accelerometerValues[2] >= -30 && accelerometerValues[2] < 30 && accelerometerValues[1] < 0 ) {// 手机竖直正握
                if (listener != null) {
                    listener.onPortrait();
                }
            } else if (accelerometerValues[2] >= 60) {// 手机在 左向 正放
                if (listener != null) {
                    listener.onLandscape();
                }
            } else if (accelerometerValues[2] < -60) {// 手机在 右向 正放
                if (listener != null) {
                    listener.onLandscape();
                }
            }
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Four events are dropped for each one handled, so with skipCount starting at 0 the
            // fifth, tenth and later events are classified.
            if (skipCount < 4) {
                skipCount++;
                return;
            } else {
                skipCount = 0;
            }
            // 每5次取一次数据判断方向：0 竖屏，1 横屏，-1 无法判断
            gravityValues = event.values;
            // The thresholds are in m/s² on x, y and z. An upright phone gives about (0, 9.8, 0),
            // so 0; a phone on its side has x near ±9.8 and y near 0, so 1. A phone lying flat
            // puts most of gravity on z, matches neither, and returns without changing lastState.
            if (gravityValues[0] >= -4 && gravityValues[0] < 4 && gravityValues[1] > 5 && gravityValues[2] <= 9) {
                orientation = 0;
            } else if (gravityValues[0] > 4 && gravityValues[1] >= -3 && gravityValues[1] <= 3 && gravityValues[2] <= 7) {
                orientation = 1;
            } else if (gravityValues[0] < -4 && gravityValues[1] >= -3 && gravityValues[1] <= 3 && gravityValues[2] <= 7) {
                orientation = 1;
            } else {
                orientation = -1;
                return;
            }
            // lastState starts at 0, so a first portrait reading fires nothing; only changes of
            // state call the listener.
            if (orientation == lastState) return;
            lastState = orientation;
            if (orientation == 0) {
                if (listener != null) {
                    listener.onPortrait();
                }
            } else if (orientation == 1) {
                if (listener != null) {
                    listener.onLandscape();
                }
            }
        }
    }

    /**
     * 竖屏横屏零界点回调接口
     */
    public interface GravityDetectorListener {

        void onPortrait();  // 竖屏切换回调

        void onLandscape(); //横屏切换回调
    }
}
