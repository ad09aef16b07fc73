package com.galvivo.plugin.provider;

import android.content.Context;

import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;

/**
 * Danmu (bullet comments) over the player.
 */
public interface IDanmuManagerProvider {

    void init(Context context);

    void setConfig(DanmuConfig config);

    DanmuConfig getConfig();

    void send(String text, int time);

    void sendInstant(String text, int color);

    IDanmuView createDanmuView(Context context);

    IDanmuView getDanmuView();

    void setSwitch(boolean isOpen);

    void clear();
}
