/*
 * Lays out the detail screen: a player container and an extra container kept at one height, with
 * the detail fragment's view pushed down by that height as a top margin. attachTo must run first.
 * It finds the fragment, wires in the player and extra view, and sets an initial height of 0.56
 * times the screen width. A layout listener on the inner player view then refits the height to the
 * video's aspect ratio once the size is known. Most other calls forward to the fragment.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.player.list_video.IListFloatHostInterface;
import com.galvivo.utils.utils.ScreenUtils;

/**
 * Hosts the detail player with its extra view and the detail fragment below it.
 */

public class PlayerDetailLayout extends BaseLayout implements View.OnLayoutChangeListener, IListFloatHostInterface {

    public PlayerDetailFragment fragment;
    public FrameLayout playerContainer;
    private ViewGroup extraContainer;
    private HiveVideoPlayer player;
    /**
     * Passed to the fragment as autoPlay in attachTo, so setInstantPlayEnable only counts when
     * called before attachTo.
     */
    private boolean instantPlay = true;

    /**
     * Starts from the dimension resource until attachTo or updatePlayerHeight replaces it;
     * setCompactLayout uses whatever value is current.
     */
    private int playerHeight = (int) getResources().getDimension(R.dimen.player_detail_min_hieght);
    /**
     * Set in attachTo; updatePlayerHeight does nothing while it is false.
     */
    private boolean waitingForVideoSize = false;

    public PlayerDetailLayout(Context context) {
        super(context);
    }

    public PlayerDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewInflated(View view) {
        playerContainer = view.findViewById(R.id.layout_container);
        extraContainer = view.findViewById(R.id.layout_extra_container);
    }

    /**
     * The fragment is found by id, so it must already be in the manager. The player is bound to
     * the fragment only when an extra view is given, but the extra view, null or not, is always
     * passed on. Example: a screen width of 1080 gives 1080 × 0.56 = 604.8, so the height is 604.
     */
    public void attachTo(FragmentManager manager, HiveVideoPlayer player, PlayerExtraView extraView) {
        fragment = (PlayerDetailFragment) manager.findFragmentById(R.id.fragment_detail);
        if (extraView != null) {
            extraContainer.addView(extraView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fragment.bindPlayer(player);
        }
        this.player = player;
        fragment.setExtraView(extraView);
        fragment.setAutoPlay(this.instantPlay);

        // Layout changes of the innermost player view drive updatePlayerHeight until the video
        // size is known.
        player.getPlayer()
                .getPlayer()
                .addOnLayoutChangeListener(this);
        waitingForVideoSize = true;

        setPlayerHeight((int) (ScreenUtils.getScreenWidth() * 0.56d));
    }

    public void loadDrama(int dramaId, String url) {
        fragment.loadDrama(dramaId, url);
    }

    public DramaVideosBean getCurrentVideoBean() {
        if (fragment == null) {
            return null;
        }
        return fragment.getCurrentVideoBean();
    }

    /**
     * Forwards the back press; true means the fragment used it.
     */
    public boolean init() {
        return fragment.handleBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_detail_layout;
    }

    @Override
    public ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    public ViewGroup getContentView() {
        return (ViewGroup) getParent();
    }

    /**
     * Sets visibility on the parent, not on this view; GONE also detaches the player from the
     * fragment.
     */
    @Override
    public void setVisible(int gone) {
        ((View) getParent()).setVisibility(gone);
        if (gone == View.GONE) {
            fragment.bindPlayer((HiveVideoPlayer)null);
        }
    }

    public void setInstantPlayEnable(boolean flag) {
        this.instantPlay = flag;
    }

    /**
     * Both containers share one MATCH_PARENT params object; setCompactLayout restores
     * playerHeight.
     */
    public void setFullscreenLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        playerContainer.setLayoutParams(layoutParams);
        extraContainer.setLayoutParams(layoutParams);
    }

    /**
     * Also sizes the player itself, so attachTo must have set it.
     */
    public void setCompactLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                playerHeight);
        playerContainer.setLayoutParams(layoutParams);
        extraContainer.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams playerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
        player.setLayoutParams(playerLayoutParams);
    }

    public void setSeekProgress(int progress) {
        fragment.setPendingSeek(progress);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updatePlayerHeight();
    }

    /**
     * Keeps three views in step: the fragment's top margin and both containers' heights all become
     * height, so the fragment starts just below the player. The fragment's view must exist and use
     * RelativeLayout params. Ends by resetting the fragment's drawers.
     */
    public void setPlayerHeight(int height) {
        playerHeight = height;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.getView().getLayoutParams();
        params.setMargins(0, playerHeight, 0, 0);
        fragment.getView().setLayoutParams(params);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        layoutParams1.height = playerHeight;
        playerContainer.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) extraContainer.getLayoutParams();
        layoutParams2.height = playerHeight;
        extraContainer.setLayoutParams(layoutParams2);
        fragment.closeDrawers();
    }

    /**
     * Does nothing until the media player reports a nonzero size. Example: width 1080 with a
     * 1920×1080 video gives 1080 × 0.5625 = 607; a 1080×1920 video gives 1920, which is capped at
     * density × 300. After applying the height it removes itself as listener, so the fit happens
     * once per attachTo.
     */
    public void updatePlayerHeight() {
        if (!waitingForVideoSize) {
            return;
        }
        if (player == null || player.getPlayer() == null || player.getPlayer().getPlayer() == null
                || player.getPlayer().getPlayer().getMediaPlayer() == null) {
            return;
        }

        CoreVideoPlayer videoPlayer = player.getPlayer();
        int videoHeight = videoPlayer.getPlayer().getMediaPlayer().getVideoHeight();
        int videoWidth = videoPlayer.getPlayer().getMediaPlayer().getVideoWidth();

        if (videoHeight == 0 || videoWidth == 0) {
            return;
        }

        // Fit the player height to the video's aspect ratio, capped at 300dp
        playerHeight = (int) (getWidth() * ((float) videoHeight / videoWidth));
        if (playerHeight > density * 300) {
            playerHeight = density * 300;
        }

        setPlayerHeight(playerHeight);

        player.getPlayer().getPlayer().removeOnLayoutChangeListener(this);
    }

    /**
     * Uses the same checks as updatePlayerHeight, so calling it before a media player exists
     * leaves the listener attached.
     */
    public void removeLayoutListener() {
        if (player == null || player.getPlayer() == null || player.getPlayer().getPlayer() == null
                || player.getPlayer().getPlayer().getMediaPlayer() == null) {
            return;
        }
        player.getPlayer().getPlayer().removeOnLayoutChangeListener(this);
    }

    public void onFragmentActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results reach the detail fragment only through this forward.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
