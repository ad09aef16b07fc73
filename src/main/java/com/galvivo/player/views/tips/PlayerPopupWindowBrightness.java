/*
 * Shows a brightness percentage in a popup while a drag changes the activity window's brightness.
 * show() records the starting level, and each adjustBrightness call measures the whole drag from
 * that start rather than from the previous call, so show must come before any adjustment. Only
 * this window's attributes change, not the system setting.
 */
package com.galvivo.player.views.tips;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.player.R;
import com.galvivo.utils.system.CommonTools;
import com.galvivo.utils.system.CommonUtils;

public class PlayerPopupWindowBrightness extends PopupWindow {

    private Activity activity;
    private View anchorView;
    private ViewHolder viewHolder;

    /**
     * Upper clamp for the percent that is shown and applied.
     */
    private final int maxPercent = 100;
    /**
     * Kept on a 0–255 scale; it stays 1 until show() saves the real value.
     */
    private int originalBrightness = 1;       //原始的亮度

    public PlayerPopupWindowBrightness(final Activity context, View anchorView) {
        super(context);
        activity = context;
        this.anchorView = anchorView;

        View root = View.inflate(activity, R.layout.player_module_popup_brightness, null);
        viewHolder = new ViewHolder(root);
        setContentView(root);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    public void show() {
        saveOriginalBrightness();
        super.showAtLocation(anchorView, Gravity.CENTER,0,0);
    }


    public void adjustBrightness(int offset) {
        // Divides the drag by the screen size along the drag axis: the width in landscape, the
        // height otherwise.
        float delta = offset * 1.0f / (CommonTools.isLandscape(activity)
                ?CommonUtils.getScreenWidth()
                :CommonUtils.getScreenHeight());
        int half = originalBrightness;
        // Example: saved 128 and a 540 px drag on a 1920 px portrait height give 128/255 ≈ 0.502
        // plus 0.281 ≈ 0.783, so 78%. The result is clamped to 10–100, so the screen never goes
        // fully dark.
        int percent = (int) ((originalBrightness * 1.0f / 255.0f + delta) * 100.0f);
        if (percent > maxPercent) {
            percent = maxPercent;
        }
        if (percent < 10) {
            percent = 10;
        }
        // A Unicode-escaped label prefix followed by the clamped percent.
        viewHolder.brightnessText.setText("\u4eae\u5ea6" + percent + "%");
        applyBrightness(percent);
    }

    private void applyBrightness(int percent) {
        if (percent == 0) {
            percent = 10;
        }
        // Window brightness takes a fraction from 0 to 1; for example, 78 becomes 0.78.
        float level = percent * 1.0f / maxPercent;
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = level;
        activity.getWindow().setAttributes(attributes);
    }

    private void saveOriginalBrightness() {
        //获取原始值
        originalBrightness = (int) (activity.getWindow().getAttributes().screenBrightness * 255);
        if (originalBrightness < 0) {
            originalBrightness = readSystemBrightness(activity);
        }
    }

    /**
     * Reads the system brightness on the same 0–255 scale; if the setting is missing, the
     * exception is printed and 0 is returned.
     */
    private int readSystemBrightness(Activity mActivity) {
        int screenBrightness = 0;
        ContentResolver contentResolver = mActivity.getContentResolver();
        try {
            screenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    static class ViewHolder{
        TextView brightnessText;
        LinearLayout brightnessLayout;
        ViewHolder(View root){
            brightnessText = root.findViewById(R.id.gesture_bright_text);
            brightnessLayout = root.findViewById(R.id.gesture_bright_layout);
        }
    }

}
