/*
 * Launches a CommonFragmentActivity host that shows the Fragment class named in its intent extras.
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
 */

public class BirdCommentActivitySingleTop extends CommonFragmentActivity {
    public static <T extends Fragment> void startFragment(Context context, Class<T> target) {
        Bundle bundle = new Bundle();
        // An empty bundle, so the three-argument form always has extras to copy.
        startFragment(context, target, bundle);
    }

    public static <T extends Fragment> void startFragment(Context context, Class<T> target, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        Intent intent = new Intent(context, BirdCommentActivitySingleTop.class);
        intent.putExtras(bundle);
        // Added after the bundle's extras, so a bundle entry with this key is overwritten by the
        // target class name.
        intent.putExtra("fragment_clazz_name", target.getName());
        IntentUtils.startActivity(context, intent);
    }
}
