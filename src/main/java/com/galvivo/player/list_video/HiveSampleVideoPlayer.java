/*
 * List-screen HiveVideoPlayer that plays a given URL through the inherited adapter and exposes the
 * cover view held by the inherited view holder. Null or empty URLs are logged and dropped before
 * reaching the adapter, and danmu setup is left entirely to the parent class.
 */
package com.galvivo.player.list_video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.player.IHiveVideoPlayer;
import com.galvivo.utils.debug.DLog;

public class HiveSampleVideoPlayer extends HiveVideoPlayer implements IHiveVideoPlayer {

    public HiveSampleVideoPlayer(Activity activity) {
        super(activity);
    }

    public HiveSampleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiveSampleVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initDanmu() {
        super.initDanmu();
    }

    @Override
    public void playNow(String url) {
        // TextUtils.isEmpty covers both null and zero-length URLs.
        if (TextUtils.isEmpty(url)) {
            DLog.log("play url is null!!!!!");
            return;
        }
        adapter.playUrl(url);
    }

    /**
     * 播放器封面
     */
    public View getForegroundMaskView() {
        // Returns null until the view holder exists, so callers must check the result.
        if (viewHolder == null)
            return null;
        return viewHolder.maskLayout;
    }
}
