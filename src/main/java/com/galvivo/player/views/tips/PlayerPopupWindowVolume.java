/*
 * Shows a volume percentage in a popup while a drag changes the device volume through PlayTools.
 * show() saves the starting volume, and adjustVolume works from that saved value plus the whole
 * drag distance, so show must be called before any adjustment. The shown percent and the applied
 * volume are computed separately from the same drag fraction.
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
import com.galvivo.utils.device.PlayTools;
import com.galvivo.utils.system.CommonTools;
import com.galvivo.utils.system.CommonUtils;

public class PlayerPopupWindowVolume extends PopupWindow {

    private Activity activity;
    private View anchorView;
    private ViewHolder viewHolder;

    /**
     * Starting volume in PlayTools units, saved by show(); it is 0 until then.
     */
    private int originalVolume = 0;

    public PlayerPopupWindowVolume(final Activity context, View anchorView) {
        super(context);
        activity = context;
        this.anchorView = anchorView;

        View root = View.inflate(activity, R.layout.player_module_popup_volume, null);
        viewHolder = new ViewHolder(root);
        setContentView(root);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        saveOriginalVolume();
        super.showAtLocation(anchorView, Gravity.CENTER,0,0);
    }

    public void adjustVolume(int offset) {
        // Divides the drag by the screen size along the drag axis: the width in landscape, the
        // height otherwise.
        float delta = offset * 1.0f / (CommonTools.isLandscape(activity)
                ?CommonUtils.getScreenWidth()
                :CommonUtils.getScreenHeight());
        // The drag fraction is scaled to the volume range and added to the start; for example, max
        // 15, start 5 and delta 0.25 give 3 + 5 = 8.
        int volume = (int)(PlayTools.getMaxVolume(activity) * delta) + originalVolume;
        // Skips the set call when the device volume already equals the target.
        if (PlayTools.getVolume(activity) != volume) {
            PlayTools.setVolume(activity, volume);
        }
        // Same example: (5/15 + 0.25) × 100 ≈ 58; the label value is then clamped to 0–100.
        int percent = (int) ((originalVolume * 1.0f / PlayTools.getMaxVolume(activity) + delta) * 100.0f);
        if (percent > 100) {
            percent = 100;
        }
        if (percent < 0) {
            percent = 0;
        }
        viewHolder.volumeText.setText("\u97f3\u91cf" + percent + "%");
    }

    private void saveOriginalVolume() {
        originalVolume = PlayTools.getVolume(activity);
    }

    static class ViewHolder{
        TextView volumeText;
        ViewHolder(View root){
            volumeText = root.findViewById(R.id.gesture_volume_text);
        }
    }
}
