/*
 * Shows seek progress in a popup during horizontal seek gestures. showSeekDuration fills in the
 * total length and shows the popup near the top of the anchor's window. updateSeekProgress then
 * refreshes the target time and the direction label on each drag step.
 */
package com.galvivo.player.views.tips;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.player.R;
import com.galvivo.utils.utils.StringUtils;

public class PlayerPopupWindowSeek extends PopupWindow {
    private Activity activity;
    private View anchorView;

    private TextView currentTimeText;
    private TextView durationText;
    private TextView gestureIconText;

    public PlayerPopupWindowSeek(final Activity context, View anchorView) {
        super(context);
        activity = context;
        this.anchorView = anchorView;

        View root = View.inflate(activity, R.layout.player_module_popup_seek, null);
        currentTimeText = root.findViewById(R.id.play_progress_time);
        durationText = root.findViewById(R.id.play_progress_time_duration);
        gestureIconText = root.findViewById(R.id.play_progress_gesture_icon);
        setContentView(root);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    public void showSeekDuration(int duration) {
        // The direction label is made visible again each time the popup is shown.
        gestureIconText.setVisibility(View.VISIBLE);
        durationText.setText(StringUtils.formatDuration((long) duration));
        // Shown 200 px below the top edge of the anchor's window.
        super.showAtLocation(anchorView, Gravity.TOP,0,200);
    }

    public void setCurrentTime(int currentTime){
        currentTimeText.setText(StringUtils.formatDuration((long) currentTime));
    }

    public void updateSeekProgress(int time, boolean forward) {
        setCurrentTime(time);
        // Picks one of two Unicode-escaped labels according to the direction flag.
        gestureIconText.setText(forward ? "\u5feb\u8fdb" : "\u5feb\u9000");
    }
}
