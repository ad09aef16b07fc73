/*
 * Records the player container's current layout, runs the enter animation on it, and only when
 * that animation ends moves the player into the full-screen container of the fragment held in the
 * field.
 */
package com.galvivo.player.list_video;

/**
 * 播放动画后将播放器移入全屏容器
 */
class EnterFullScreenRunnable implements Runnable {

    ListFloatVideoFragment fragment;

    @Override
    public void run() {
        fragment.animHelper.recordLayout(fragment.host.getPlayerContainer());
        fragment.animHelper.animateEnter(fragment.host.getPlayerContainer(), new ListFloatAnimHelper.OnTransformStateListener() {
            @Override
            public void onTransformEnd() {
                fragment.moveToFullScreen();
            }
        });
    }
}
