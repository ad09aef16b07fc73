/*
 * Starts a CommonFragmentActivity host, always for a result, showing the Fragment named in the
 * intent together with any caller arguments.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.utils.utils.IntentUtils;

/**
 * fragment外部容器
 * 可以携带相应的参数
 */

public class BirdCommentDialog extends CommonFragmentActivity {


    public static <T extends Fragment> void startFragment(Context context, Class<T> target,
                                                          Bundle bundle, int requestCode) {
        // A null bundle becomes empty so putExtras has a bundle. The class name extra is added
        // after it and wins on a key clash.
        if (bundle == null) {
            bundle = new Bundle();
        }
        Intent intent = new Intent(context, BirdCommentDialog.class);
        intent.putExtras(bundle);
        intent.putExtra("fragment_clazz_name", target.getName());
        IntentUtils.startActivityForResult(context, intent, requestCode);
    }
}
