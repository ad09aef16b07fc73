/*
 * Fades a view in or out quickly through AnimUtils and sets its visibility at the start and end of
 * each fade.
 */
package com.galvivo.player;

import android.view.View;

import com.galvivo.anim.AnimUtils;

public class PlayerAnimHelper {
    /**
     * 播放控制台显示/隐藏动画
     */
    public static void animateVisibility(View target, boolean isShow) {
        // Stops any animation still running on the view before the new fade begins.
        target.clearAnimation();
        if (isShow == false) {
            AnimUtils.fadeOutQuick(target, new AnimUtils.AnimListener() {
                @Override
                public void onStart(View v) {
                    super.onStart(v);
                    // Made visible first so that a fade-out of a gone view can still be seen.
                    target.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(View v) {
                    super.onEnd(v);
                    // Set to gone only once the fade-out has finished.
                    target.setVisibility(View.GONE);
                }
            });
        } else {
            AnimUtils.fadeInQuick(target, new AnimUtils.AnimListener() {
                @Override
                public void onStart(View v) {
                    super.onStart(v);
                    target.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(View v) {
                    super.onEnd(v);
                    target.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
