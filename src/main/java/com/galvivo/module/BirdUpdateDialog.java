/*
 * Shows the version-update screen as its own activity, reusing the shared update-dialog logic with
 * this app's layout; show() finishes any instance still open before starting a new one, and passes
 * the type and version info as the "type" and "data" extras.
 */
package com.galvivo.module;

import android.content.Context;
import android.content.Intent;

import com.galvivo.bird.R;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.update.UpdateDialog;

public class BirdUpdateDialog extends UpdateDialog {

    @Override
    protected int getLayoutResId() {
        return R.layout.bird_update_dialog;
    }

    public static void show(Context context, int type, VersionInfoResp versionInfo) {
        if (instance != null) {
            instance.finish();
        }
        instance = null;
        Intent intent = new Intent(context, BirdUpdateDialog.class);
        intent.putExtra("type", type);
        intent.putExtra("data", versionInfo);
        // started from the Application when the version check answers
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
