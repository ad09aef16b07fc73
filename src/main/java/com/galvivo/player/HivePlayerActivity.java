/*
 * Minimal player screen. start stores the URL in the intent under "playUrl", and initView reads it
 * back, selects controller type 0 (the normal controller) and starts playback at once.
 */
package com.galvivo.player;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.galvivo.base.BaseActivity;

public class HivePlayerActivity extends BaseActivity {

    private ViewHolder viewHolder;
    private String playUrl;

    @Override
    protected void initView() {
        viewHolder = new ViewHolder(this);
        viewHolder.player.setupController(0);
        playUrl = getIntent().getStringExtra("playUrl");
        viewHolder.player.playNow(playUrl);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.hive_player_activity;
    }

    static class ViewHolder {

        HiveVideoPlayer player;

        ViewHolder(AppCompatActivity activity) {
            player = activity.findViewById(R.id.video_player);
        }
    }

    /**
     * Needs only a Context, and the extra key must match the one read in initView.
     */
    public static void start(Context context, String playUrl) {
        Intent starter = new Intent(context, HivePlayerActivity.class);
        starter.putExtra("playUrl", playUrl);
        context.startActivity(starter);
    }
}
