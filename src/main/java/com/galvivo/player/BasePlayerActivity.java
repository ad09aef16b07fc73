/*
 * Hosts a HiveVideoPlayer above subclass-supplied content in an activity that draws under the
 * system bars. The player area and the content holder are both sized from getTopInset, and the
 * subclass picks the controller type and the content view. Orientation changes switch between an
 * immersive full-screen player and the normal split layout. Lifecycle callbacks forward to the
 * player except while it floats or shows the DLNA panel.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galvivo.base.BaseActivity;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.utils.ViewUtils;

/**
 * 完整播放器
 */

public abstract class BasePlayerActivity extends BaseActivity {

    protected BaseViewHolder viewHolder;
    protected HiveVideoPlayer player;
    protected IDanmuManagerProvider danmuProvider;

    /**
     * Order matters here: adjustLayout and initPlayer read viewHolder, the content view is added
     * after the player exists, and initChildViews runs last so subclasses can reach player,
     * danmuProvider and their own view.
     */
    @Override
    protected void initView() {
        viewHolder = new BaseViewHolder(this);
        adjustLayout();
        initPlayer();
        initDanmuProvider();
        addContentView(getContentView());
        initChildViews();
    }

    /**
     * The inset is used both as the player height and as the content's top margin, so with both
     * anchored at the top the content starts just below the player. For example, an inset of 600
     * px gives a 600 px player and content 600 px down.
     */
    protected void adjustLayout() {
        // 调整全面屏位置
        ViewUtils.setHeight(viewHolder.playerHolder, getTopInset());
        ViewUtils.setMargins(viewHolder.holderLayout, 0, getTopInset(), 0, 0);
    }

    private void initDanmuProvider() {
        // Stays null when no danmu provider is registered.
        danmuProvider = (IDanmuManagerProvider) ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
    }
    
    private void initPlayer() {
        player = new HiveVideoPlayer(this);
        viewHolder.playerHolder.addView(player);
        player.setupController(getControllerType());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.base_player_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!player.isFloating() && !player.isDlnaVisible()) {
            player.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!player.isFloating() && !player.isDlnaVisible()) {
            player.resume();
        }
    }

    /**
     * While the player floats or casts it is not destroyed, but the shared float handler is still
     * released before the superclass runs.
     */
    @Override
    protected void onDestroy() {
        if (!player.isFloating() && !player.isDlnaVisible()) {
            player.destroy();
        }
        FloatPlayerHandler.getInstance().release();
        super.onDestroy();
    }

    /**
     * -1 is MATCH_PARENT for both width and height.
     */
    protected void addContentView(View contentView) {
        viewHolder.holderLayout.requestLayout();
        viewHolder.holderLayout.addView(contentView, new FrameLayout.LayoutParams(-1, -1));
    }

    public static class BaseViewHolder {

        public FrameLayout holderLayout;
        public FrameLayout playerHolder;
        public FrameLayout rootLayout;

        BaseViewHolder(Activity activity) {
            this.holderLayout = activity.findViewById(R.id.layout_holder);
            this.playerHolder = activity.findViewById(R.id.layout_player_holder);
            this.rootLayout = activity.findViewById(R.id.layout_root);
        }
    }

    /**
     * On API 21 and later the window draws transparent status and navigation bars and lays content
     * out beneath them. On API 19 and 20 only a translucent status bar is set, and older versions
     * are left unchanged.
     */
    @Override
    public void applyImmersiveWindow(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager
                    .LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            Activity act = (Activity) context;
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected abstract View getContentView();

    protected abstract void initChildViews();

    protected abstract int getControllerType();

    protected abstract int getTopInset();

    /**
     * Checks the resource configuration rather than newConfig. Landscape hides the bars and gives
     * the player MATCH_PARENT height, portrait restores the bars and the inset height, and any
     * other value changes nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            setFullscreenUi();
            ViewUtils.setHeight(viewHolder.playerHolder, -1);
            ViewUtils.setMargins(viewHolder.holderLayout, 0, getTopInset(), 0, 0);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            setNormalUi();
            ViewUtils.setHeight(viewHolder.playerHolder, getTopInset());
            ViewUtils.setMargins(viewHolder.holderLayout, 0, getTopInset(), 0, 0);
        }
    }

    /**
     * IMMERSIVE keeps the bars hidden until the user swipes in from an edge.
     */
    private void setFullscreenUi() {
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(option);
    }

    /**
     * Keeps the same layout flags as applyImmersiveWindow but drops the hide flags, so the bars
     * show again.
     */
    private void setNormalUi() {
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(option);
    }
}
