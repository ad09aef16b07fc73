/*
 * Hosts a single video player inside a container view and moves that container between three
 * parents: the fragment view's own parent, where it floats over a list item; a full-screen
 * container; and the activity's content root, used in landscape. attachToView walks up the view
 * tree through ListFloatViewHelper to find the float item, its anchor view, the list item and the
 * RecyclerView. syncPosition then copies the anchor's position into playerBounds, and
 * layoutInParent applies those bounds as translation and size. Scroll and adapter listeners,
 * registered on the first successful attach, keep re-syncing the position and stop playback when
 * the item leaves the list, nearly scrolls out of its bounds, or reports a different URI.
 * Orientation changes and back presses drive the moves between containers. initViews has to run
 * first, because it creates the player and looks up the containers the other methods use.
 */
package com.galvivo.player.list_video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvivo.base.BaseFragment;
import com.galvivo.net.data.DramaBean;
import com.galvivo.player.R;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.utils.debug.DLog;

public class ListFloatVideoFragment extends BaseFragment implements IListFloatViewInterface {

    //真实的播放器
    private HiveSampleVideoPlayer player;
    //播放器容器
    private ViewGroup playerContainer;
    // 上次播放器的父控件
    private ViewParent lastParent;
    // 所有者传来的Tag
    private Object tag;
    // 宿主
    IListFloatHostInterface host;
    // 列表中对应的视频Item
    private View itemView;
    // 视频的父容器
    private ViewGroup parentContainer;
    // Activity 中 android.R.id.content 的第一个子 View
    private ViewGroup contentContainer;
    // 列表 Item 中用于定位播放器的 View
    private View anchorView;
    // 全屏切换动画
    ListFloatAnimHelper animHelper;
    // 全屏容器
    private ViewGroup fullScreenContainer;
    // 进入全屏前的 SystemUiVisibility
    private int savedUiVisibility;

    /**
     * The view last passed to attachToView; restoreFromFullScreen and the portrait branch
     * re-attach to it so the player returns to the same list item.
     */
    private View attachedView;
    // 当前播放的影片
    private DramaBean currentDrama;
    /**
     * The list found above the anchor view; it supplies the area for isVisibleEnough and the
     * children for containsChild, and it receives the scroll and adapter listeners.
     */
    private RecyclerView recyclerView;

    @Override
    protected void initViews() {
        animHelper = new ListFloatAnimHelper(getActivity());
        animHelper.setEnterEnabled(false);
        animHelper.setExitEnabled(false);
        playerContainer = getView().findViewById(R.id.player_container);
        // The fragment view's own parent becomes the floating layer: layoutInParent adds the
        // player container to it and positions it only through translation.
        parentContainer = (ViewGroup) getView().getParent();
        // Captured once here, together with the system UI visibility read below, so that container
        // moves and setFullScreenFlags(false) have fixed targets to return to; contentContainer is
        // null if android.R.id.content has no child.
        contentContainer = findContentContainer();
        // 状态条相关
        savedUiVisibility = getActivity()
                .getWindow()
                .getDecorView()
                .getSystemUiVisibility();

        // The player fills its container but starts GONE; stopFloatPlay treats GONE as "nothing
        // playing" and returns early.
        player = new HiveSampleVideoPlayer(getActivity());
        playerContainer.addView(player, new ViewGroup.LayoutParams(-1, -1));
        player.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.float_video_fragment;
    }

    /**
     * Only acts while the container floats in parentContainer; in full-screen or landscape the
     * list position is irrelevant.
     */
    public void syncPosition() {
        if (!isInParentContainer()) {
            return;
        }
        // anchorView and itemView are null before a successful attachToView and after
        // stopFloatPlay, so scrolling in that state only calls stopFloatPlay again, which does
        // nothing once the player is hidden.
        if (anchorView == null || playerContainer == null || itemView == null) {
            stopFloatPlay();
            return;
        }
        // Item 已不在列表中时停止播放
        if (!ListFloatViewHelper.getInstance().containsChild(recyclerView, itemView)) {
            stopFloatPlay();
            return;
        }

        // The bounds are the item's position in the list plus the anchor's offset inside the item,
        // with both offsets taken in window coordinates. E.g. item getY() 300 with no translation,
        // item top in window 500, anchor top in window 560 and 200 px high: top is 300 + 560 - 500
        // = 360, and bottom is 560.
        int[] itemLocation = new int[2];
        int[] anchorLocation = new int[2];
        itemView.getLocationInWindow(itemLocation);
        anchorView.getLocationInWindow(anchorLocation);
        playerBounds.left = itemView.getX() + itemView.getTranslationX() + anchorLocation[0] - itemLocation[0];
        playerBounds.top = itemView.getY() + itemView.getTranslationY() + anchorLocation[1] - itemLocation[1];
        playerBounds.right = playerBounds.left + anchorView.getWidth();
        playerBounds.bottom = playerBounds.top + anchorView.getHeight();

        layoutInParent();
        // Checked after layoutInParent, because isVisibleEnough reads the container's translation,
        // which has just been set from playerBounds.
        if (!ListFloatViewHelper.getInstance().isVisibleEnough(recyclerView, playerContainer)) {
            DLog.d("不可见");
            stopFloatPlay();
        }
    }

    /**
     * A null uri means play the attached item's own URI; a non-null uri overrides it. playNow runs
     * only when the chosen URI differs from the player's current URL, so repeated calls do not
     * restart playback. The controller is switched to type 1 on every call that has a float item,
     * even when nothing new is played.
     */
    public void updatePlayUri(Uri uri) {
        if (floatItem == null) {
            return;
        }

        String playUri = null;
        if (uri == null
                && !TextUtils.equals(player.getCurrentPlayUrl(), floatItem.getFloatPlayUri().toString())) {
            if (floatItem != null) {
                playUri = floatItem.getFloatPlayUri().toString();
            }
        } else if (uri != null
                && !TextUtils.equals(player.getCurrentPlayUrl(), uri.toString())) {
            playUri = uri.toString();
        }

        if (player.getController() == null
                || player.getController().getControllerType() != 1) {
            player.setupController(1);
        }

        if (!TextUtils.isEmpty(playUri)) {
            player.playNow(playUri);
        }
    }

    public void stopPlayback() {
        player.resetPlayer();
    }

    /**
     * Searches up from the given view through at most 10 views for the float item. If none is
     * found, it returns after only recording the view and leaves the previous anchor, item and
     * list fields as they were.
     */
    public void attachToView(View anchorView) {
        this.attachedView = anchorView;
        floatItem = ListFloatViewHelper.getInstance().findFloatItem(anchorView, 0);
        if (floatItem == null) {
            return;
        }
        this.anchorView = floatItem.getFloatAnchorView();
        this.itemView = ListFloatViewHelper.getInstance().findItemView(this.anchorView, 0);
        this.recyclerView = (RecyclerView) ListFloatViewHelper.getInstance().findRecyclerView(this
                .anchorView, 0);
        // 绑定的时候显示播放器
        showPlayer();
        layoutInParent();
        syncPosition();

        // The listeners go only on the first RecyclerView found; a later attach to another list
        // does not move them.
        if (recyclerView != null && listenersPending) {
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.getAdapter().registerAdapterDataObserver(adapterObserver);
            listenersPending = false;
        }
    }

    private IListFloatItemInterface floatItem;

    /**
     * Target rectangle for the floating container in parentContainer coordinates: syncPosition
     * fills it and layoutInParent applies it.
     */
    private RectF playerBounds = new RectF();

    private boolean listenersPending = true;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            syncPosition();
        }
    };

    /**
     * Only the whole-data onChanged notification triggers this check. It is posted so that it runs
     * after the current change dispatch, and it stops playback when the attached item now reports
     * a URI different from the player's non-empty current URL.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (floatItem != null && !TextUtils.isEmpty(player.getCurrentPlayUrl())
                            && !TextUtils.equals(floatItem.getFloatPlayUri().toString(), player.getCurrentPlayUrl())) {
                        stopFloatPlay();
                    }
                }
            });
        }
    };

    /**
     * Moves the container into parentContainer when it is elsewhere, making it non-clickable and
     * switching to controller type 1. It then applies playerBounds: the translation every time,
     * and new layout params only when the size differs. E.g. 360x200 bounds on a container already
     * 360x200 skip the params.
     */
    protected void layoutInParent() {
        if (!isInParentContainer()) {
            playerContainer.setClickable(false);
            player.setupController(1);
            detachPlayerContainer();
            parentContainer.addView(playerContainer);
        }
        playerContainer.setTranslationX(playerBounds.left);
        playerContainer.setTranslationY(playerBounds.top);

        int width = playerContainer.getWidth();
        int height = playerContainer.getHeight();
        if (width != playerBounds.width() || playerBounds.height() != height) {
            ViewGroup.LayoutParams lp = createLayoutParams(parentContainer);
            lp.width = (int) playerBounds.width();
            lp.height = (int) playerBounds.height();
            playerContainer.setLayoutParams(lp);
            showPlayer();
        }
    }

    /**
     * Reparenting happens only on the first call; later calls just reset the translation to zero
     * and apply match-parent params. Entering also makes the container clickable, switches to
     * controller type 0 and makes the host VISIBLE.
     */
    protected void moveToFullScreen() {
        if (!isInFullScreenContainer()) {
            detachPlayerContainer();
            fullScreenContainer.addView(playerContainer);
            playerContainer.setClickable(true);
            player.setupController(0);
            host.setVisible(View.VISIBLE);
        }

        playerContainer.setTranslationX(0);
        playerContainer.setTranslationY(0);
        ViewGroup.LayoutParams lp = createLayoutParams(fullScreenContainer);
        playerContainer.setLayoutParams(lp);
        showPlayer();
    }

    /**
     * Remembers in lastParent the parent it leaves, which onConfigurationChanged uses on the way
     * back to portrait. The player itself is also forced to match-parent inside its container.
     */
    protected void moveToActivityContent() {
        if (!isInContentContainer()) {
            lastParent = playerContainer.getParent();
            detachPlayerContainer();
            contentContainer.addView(playerContainer);
            playerContainer.setClickable(true);
            player.setupController(0);
        }

        playerContainer.setTranslationX(0);
        playerContainer.setTranslationY(0);
        ViewGroup.LayoutParams lp = createLayoutParams(contentContainer);
        playerContainer.setLayoutParams(lp);

        ViewGroup.LayoutParams lp2 = player.getLayoutParams();
        lp2.width = -1;
        lp2.height = -1;
        player.setLayoutParams(lp2);
        showPlayer();
    }


    /**
     * stopFloatPlay uses this to keep playback running while the type 2 controller is installed.
     */
    private boolean isFullScreenController() {
        return player.getController().getControllerType() == 2;
    }

    private boolean isInParentContainer() {
        return playerContainer.getParent() == parentContainer;
    }

    private boolean isInFullScreenContainer() {
        return playerContainer.getParent() == fullScreenContainer;
    }

    private boolean isInContentContainer() {
        return playerContainer.getParent() == contentContainer;
    }

    /**
     * Every reparenting path goes through here, so FloatPlayerHandler's float is exited before the
     * container changes parent. The container is removed from its old parent first because a view
     * can have only one parent.
     */
    private void detachPlayerContainer() {
        FloatPlayerHandler.getInstance().exitFloat();
        if (playerContainer.getParent() != null) {
            ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
        }

    }

    /**
     * 停止播放
     */
    public void stopFloatPlay() {
        // Returns early when the player is already hidden, so repeated calls from scroll,
        // visibility and lifecycle events do nothing. It also returns early while the type 2
        // controller is set.
        if (player.getVisibility() == View.GONE || isFullScreenController()) {
            return;
        }
        stopPlayback();
        // With floatItem, anchorView and itemView cleared, syncPosition and updatePlayUri return
        // early until the next attachToView.
        floatItem = null;
        anchorView = null;
        itemView = null;
        player.clearCurrentUrl();
        player.setVisibility(View.GONE);
        DLog.d("停止播放");
    }

    public void showPlayer() {
        if (player.getVisibility() == View.VISIBLE) {
            return;
        }
        player.setVisibility(View.VISIBLE);
    }

    /**
     * A false flag stops the floating player; true leaves it as it is.
     */
    public void stopWhenHidden(boolean flag) {
        if (!flag) {
            stopFloatPlay();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            stopFloatPlay();
        }
    }

    /**
     * Returns the container to the list. layoutInParent re-adds it using the last playerBounds,
     * the host is hidden, and attachToView resolves the item again and re-syncs the position. Only
     * when it came from the full-screen container does the exit animation run; it is posted so it
     * starts after the new layout, and layoutInParent is applied again when it ends.
     */
    public void restoreFromFullScreen() {
        boolean isFull = isInFullScreenContainer();
        playerContainer.getY();
        // 切换全屏恢复
        FloatPlayerHandler.getInstance().exitFloat();
        layoutInParent();
        host.setVisible(View.GONE);
        attachToView(attachedView);

        if (isFull) {
            playerContainer.post(new Runnable() {
                @Override
                public void run() {
                    animHelper.animateExit(playerContainer, new ListFloatAnimHelper.OnTransformStateListener() {
                        @Override
                        public void onTransformEnd() {
                            layoutInParent();
                        }
                    });
                }
            });
        }
    }

    /**
     * Only the floating state stops here; playback in the full-screen or content container keeps
     * running.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isInParentContainer()) {
            stopFloatPlay();
        }
    }

    /**
     * Portrait restores the system UI. If the player left from the list, it is laid out there
     * again and re-attached after a post, so the list has been laid out for the new orientation;
     * with no list it stops instead. Landscape always moves the container into the activity
     * content root.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreenFlags(false);
            if (lastParent == parentContainer) {
                layoutInParent();
                playerContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if(recyclerView != null) {
                            attachToView(attachedView);
                        } else {
                            stopFloatPlay();
                        }
                    }
                });
            }
            // A player that entered landscape from the full-screen container returns there instead
            // of to the list.
            if (lastParent != null && lastParent == fullScreenContainer) {
                moveToFullScreen();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenFlags(true);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            moveToActivityContent();
        }
    }

    /**
     * true hides the status and navigation bars with immersive flags and lets the window extend
     * beyond the screen decor limits. false clears both window flags and restores the visibility
     * saved in initViews.
     */
    private void setFullScreenFlags(boolean flag) {
        if (flag) {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
        }
    }

    public View getForegroundMaskView() {
        return player.getForegroundMaskView();
    }

    public HiveSampleVideoPlayer getPlayer() {
        return player;
    }

    protected ViewGroup findContentContainer() {
        return (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content))
                .getChildAt(0);
    }

    /**
     * Landscape content mode is left by requesting portrait, which reaches onConfigurationChanged
     * when the activity handles orientation changes itself; full-screen mode is left by
     * restoreFromFullScreen. Returns false while floating, so the caller handles the press.
     */
    public boolean onBackPressed() {
        if (isInContentContainer()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        if (isInFullScreenContainer()) {
            restoreFromFullScreen();
            return true;
        }
        return false;
    }

    /**
     * Builds match-parent params of the parent's own class so the parent receives params of the
     * type it lays out; any other parent gets plain ViewGroup params. layoutInParent then
     * overwrites the width and height with the bounds.
     */
    private ViewGroup.LayoutParams createLayoutParams(View parent) {
        if (parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(-1, -1);
        }
        if (parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(-1, -1);
        }
        if (parent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(-1, -1);
        }
        if (parent instanceof RecyclerView) {
            return new RecyclerView.LayoutParams(-1, -1);
        }

        return new ViewGroup.LayoutParams(-1, -1);
    }

    public DramaBean getCurrentDrama() {
        return currentDrama;
    }

    public void setCurrentDrama(DramaBean drama) {
        this.currentDrama = drama;
    }

    public Object getOwnerTag() {
        return tag;
    }

    public void setOwnerTag(Object tag) {
        this.tag = tag;
    }

    public int getCurrentPosition() {
        return player.getPlayer().getCurrentPosition();
    }
}
