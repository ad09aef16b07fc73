/*
 * Contract that every controller skin implements. HiveVideoPlayer attaches one at a time and casts
 * it to View, so implementations must be Views. getControllerType reports the type chosen in
 * setupController, where 2 marks the floating controller.
 */
package com.galvivo.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPlayerController {

    void setVideoName(String title);

    void setControllerVisibility(boolean visibility);

    void setTraffic(long sec);

    void setPlayStatus(boolean isPlaying);

    void setLoadingVisibility(boolean isVisible);

    void setOnControllerEventListener(OnControllerListener listener);

    void hideMenu();

    void setOrientation(int orientation);

    int getOrientation();

    void onSeekGesture(float percent, float second, long allSec);

    void onBackPressed();

    void init();

    void setFreeTime(long freeTime);

    void setStatus(boolean isLocked, int progress);

    @PlayerType
    int getControllerType();

    void setCastVisibility(boolean y);

    void setCastEnable(boolean x);

    void setFloatEnable(boolean x);

    /**
     * Source-retention marker with no listed values, so it documents the return type but checks
     * nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayerType {}
}
