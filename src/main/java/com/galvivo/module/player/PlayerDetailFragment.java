/*
 * Drives the detail page under a shared video player. loadDrama fetches a drama and bindDrama
 * fills the cards and picks an episode. switchEpisode then binds that episode to the player and
 * waits on PlayerExtraView.checkConsume before play() starts playback and restores saved progress.
 * Episode taps, player status reports and controller callbacks all route back through
 * playVideoPath or switchEpisode, so drama, videoPath and videoBean are the shared state. EventBus
 * events, registered in onCreate and unregistered in onDestroy, open the drawers, start casting,
 * trigger downloads and end the free-watch limit. bindPlayer must run before any drama is bound or
 * played.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.card.CommentDetailLayout;
import com.galvivo.card.MovieDetailCardImpl;
import com.galvivo.card.MovieExtraCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
import com.galvivo.card.MovieSpotGridCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.event.CommentDetailEvent;
import com.galvivo.event.DramaDownloadEvent;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.event.MovieFreeEvent;
import com.galvivo.exception.BaseException;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigDrama;
import com.galvivo.net.data.ConfigSystemCommon;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.event.DLNAEvent;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.statistic.Statistics;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.ShareHelper;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.DanmuCommentView;
import com.galvivo.views.DialogCastTips;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.episode_pager.EpisodePagerLayout;
import com.galvivo.views.episode_pager.MovieEpisodeCardImpl;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.IPagerLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerDetailFragment extends BaseFragment implements PlayerAdapter.OnPlayerStatusListener, EpisodePagerLayout.OnEpisodeItemListener {

    /**
     * Null until a successful load reaches bindDrama; reportPlayEvent and saveProgress check it,
     * other methods assume it is set.
     */
    private DramaBean drama;
    private int dramaId = -1;
    /**
     * Path of the episode requested or playing; episodes are matched to it by path equality, and
     * it keys the saved progress record.
     */
    private String videoPath = "";
    private DramaVideosBean videoBean;
    /**
     * One-off seek position from setPendingSeek; play() uses it only when there is no saved
     * progress, then sets it to -1 so it is not applied twice.
     */
    private int pendingSeek;
    /**
     * When false, bindDrama fills the cards but does not call playVideoPath.
     */
    private boolean autoPlay = true;

    private HiveVideoPlayer player;
    /**
     * Set by the volume callback once the free-watch tip has been shown; unlockAfterShare and
     * onMovieFreeEvent clear it after recording a share.
     */
    private boolean freeWatching = false;
    private PlayerExtraView extraView;
    private FeedbackTextButton feedbackBtn;
    private TextView downloadBtn;

    private ViewHolder viewHolder;
    private TextView retryBtn;

    /**
     * Finds the page's views once and builds the two pager tabs in code. The info, episode, extra,
     * tags and spot-grid cards are looked up inside detailPager, so detailPager must exist before
     * those lookups.
     */
    static class ViewHolder {
        StatefulLayout stateLayout;
        MovieDetailCardImpl detailCard;
        DrawerView drawerMain;
        FrameLayout drawerContainer;
        DrawerView commentDrawer;
        CommentDetailLayout commentLayout;
        DanmuCommentView danmuView;
        MovieHostLayout hostLayout;
        MovieDetailPager detailPager;
        MovieCommentPager commentPager;

        MovieInfoCardImpl infoCard;
        MovieEpisodeCardImpl episodeCard;
        MovieExtraCardImpl extraCard;
        MovieTagsCardImpl tagsCard;
        MovieSpotGridCardImpl spotGridCard;

        ViewHolder(BaseFragment fragment, View view) {
            detailCard = view.findViewById(R.id.movie_detail_card);
            drawerMain = view.findViewById(R.id.drawer_view);
            drawerContainer = view.findViewById(R.id.layout_drawer);
            stateLayout = view.findViewById(R.id.layout_content_state);
            commentDrawer = view.findViewById(R.id.drawer_comment_view);
            commentLayout = view.findViewById(R.id.comment_detail_layout);
            danmuView = view.findViewById(R.id.danmu_comment_view);
            hostLayout = view.findViewById(R.id.movie_host_layout);

            // Both pagers are created here rather than found in the root view, then handed to
            // hostLayout in order: details first, comments second.
            detailPager = new MovieDetailPager(fragment.getContext());
            commentPager = new MovieCommentPager(fragment.getContext());
            detailPager.setPagerTag(new PagerTag("简介", 0));
            commentPager.setPagerTag(new PagerTag("评论", 0));
            commentPager.setHostLayout(hostLayout);

            List<IPagerLayout> pagerList = new ArrayList<>();
            pagerList.add(detailPager);
            pagerList.add(commentPager);
            hostLayout.setPagerLayouts(pagerList);

            infoCard = detailPager.findViewById(R.id.movie_info_card);
            episodeCard = detailPager.findViewById(R.id.movie_episode_card);
            extraCard = detailPager.findViewById(R.id.movie_extra_card);
            tagsCard = detailPager.findViewById(R.id.movie_tag_card);
            spotGridCard = detailPager.findViewById(R.id.movie_spot_grid_card);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle variable) {
        super.onCreate(variable);
        // Kept registered until onDestroy, so the @Subscribe handlers get events for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_detail_player;
    }

    @Override
    protected void initViews() {
        // Every later viewHolder access depends on this running after the root view is inflated.
        viewHolder = new ViewHolder(this, getRootView());
        viewHolder.stateLayout.setProgressFadeOutEnable(true);
    }

    /**
     * Takes the shared player, or null to detach. With a player it finds the feedback, download
     * and retry buttons inside the player's view, wires retry and download clicks, sets up the
     * controller and registers this fragment for status and controller callbacks. With null only
     * the field is cleared.
     */
    public void bindPlayer(HiveVideoPlayer player) {
        this.player = player;
        if (this.player != null) {
            this.feedbackBtn = this.player.findViewById(R.id.feed_back_btn);
            this.downloadBtn = this.player.findViewById(R.id.download_btn);
            this.retryBtn = this.player.findViewById(R.id.retry_btn);
            this.retryBtn.setOnClickListener(this::retryPlayback);
            // The click goes through EventBus as a DramaDownloadEvent, so onDramaDownloadEvent
            // reads the current drama and episode at click time.
            downloadBtn.setOnClickListener(PlayerDetailFragment::onDownloadClick);
        }
        if (this.player != null) {
            this.player.setupController(0);
            this.player.setOnPlayerStatusListener(this);
            this.player.setOnControllerListener(controllerListener);
        }
    }

    /**
     * Requires the bound player to be a BirdVideoPlayer; the cast throws otherwise.
     */
    private void retryPlayback(View view) {
        ((BirdVideoPlayer) player).init();
    }

    private static void onDownloadClick(View view) {
        EventBus.getDefault().post(new DramaDownloadEvent());
    }

    /**
     * A null view is ignored, so an extra view set earlier stays in place.
     */
    public void setExtraView(PlayerExtraView view) {
        if (view == null) {
            return;
        }
        this.extraView = view;
    }

    @Override
    public void onExpandChanged(boolean expanded) {

    }

    /**
     * Status 4 also initialises the player's cache provider. On every report the tips are shown
     * for status 4 and hidden for any other status, but are left as they are while the DLNA
     * overlay is visible.
     */
    @Override
    public void onStatusChanged(int status, Object message) {
        // The tick may report a failure too: only the error's own report (with its code) moves on.
        if (status == -1 && message != null) {
            if (viewHolder.episodeCard.selectNextPlayableSource()) {
                CommonToast.showToast("播放出错，正在尝试其他播放源…");
            }
        } else if (status == 4) {
            ((BirdVideoPlayer) player).initCacheProvider();
        }

        DLog.debug("onPlayerStatusChanged status=" + status);

        if (!player.isDlnaVisible()) {
            PlayerExtraView.setTipsVisible(extraView, status == 4);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Shows loading, stores the id and path, then requests the detail with cache-control headers.
     * On success bindDrama fills the page; a null bean is thrown as a BaseException, and the error
     * path wires the retry text to call loadDrama again.
     */
    public void loadDrama(int dramaId, String url) {
        viewHolder.stateLayout.showLoading();
        this.dramaId = dramaId;
        this.videoPath = url;

        BirdApiService.getApi().getDramaDetail(dramaId + "",
                BirdFormatUtils.cacheControlHeaders())
                .compose(RxTransformer.create())
                .subscribe(new OnHttpStateListener<DramaBean>() {
                    @Override
                    public void onSuccess(DramaBean bean) throws Throwable {
                        if (bean == null) {
                            throw new BaseException("获取影片详情出错！");
                        }
                        PlayerDetailFragment.this.bindDrama(bean);
                        // Only reached when bindDrama did not throw, that is, for a drama with at
                        // least one video.
                        viewHolder.stateLayout.showContent();
                    }

                    @Override
                    public boolean onInterceptError(Throwable e) {
                        e.printStackTrace();
                        viewHolder.stateLayout.setOnLoadingListener(null);
                        viewHolder.stateLayout.findViewById(R.id.text_retry).setOnClickListener(v -> {
                            onRetryClick(v);
                        });
                        return super.onInterceptError(e);
                    }

                    private void onRetryClick(View view) {
                        // Reads the fields, not the first call's arguments, so a retry uses
                        // whatever videoPath holds by then, for example a path chosen since by
                        // playVideoPath.
                        loadDrama(PlayerDetailFragment.this.dramaId, videoPath);
                    }
                });

        // The spot grid needs only the id, so it is bound at once, whether or not the detail
        // request later succeeds.
        CardItemData cardItemData = new CardItemData();
        cardItemData.setData(dramaId);
        viewHolder.spotGridCard.bindData(cardItemData);
    }

    /**
     * Applies the free-watch time, then binds every card before checking for videos, so the cards
     * still show the drama when the check throws. With autoPlay it plays the stored path, then
     * scrolls the episode list to the selection.
     */
    private void bindDrama(DramaBean drama) throws BaseException {
        this.drama = drama;
        applyFreeTime(drama);

        viewHolder.episodeCard.setOnEpisodeItemListener(this);
        viewHolder.detailCard.bindData(new CardItemData(drama));
        viewHolder.infoCard.bindData(new CardItemData(drama));
        viewHolder.episodeCard.bindData(new CardItemData(drama));
        viewHolder.extraCard.bindData(new CardItemData(drama));
        viewHolder.tagsCard.bindData(new CardItemData(drama));

        if (drama == null
                || drama.getVideos() == null
                || drama.getVideos().isEmpty()) {
            throw new BaseException("该影片暂无播放地址!");
        }

        if (autoPlay) {
            playVideoPath(videoPath);
        }

        viewHolder.episodeCard.scrollToSelectedEpisode();
        // feedbackBtn comes from bindPlayer, so a player must be bound before a drama arrives.
        feedbackBtn.setFeedbackInfo(drama.getId(), drama.getName());
    }

    /**
     * The first episode whose path equals url is selected and switched to. With no match,
     * CommonVideoParser chooses a playable episode, its path replaces videoPath and goes to the
     * info and episode cards before the switch. For example, a path from an older list matches
     * nothing and falls back.
     */
    private void playVideoPath(String url) {
        videoPath = url;
        if (drama == null) {
            return;
        }
        for (int i = 0; i < drama.getVideos().size(); i++) {
            // equals is called on each episode's path, so a null url matches nothing and falls
            // through to the fallback.
            if (drama.getVideos().get(i).getPath().equals(url)) {
                viewHolder.episodeCard.selectVideoPath(url);
                switchEpisode(drama.getVideos().get(i));
                return;
            }
        }

        // No episode matches the requested path: fall back to a playable one
        DramaVideosBean videoBean = CommonVideoParser.selectPlayableVideo(drama.getVideos());
        videoPath = videoBean.getPath();
        viewHolder.infoCard.setVideoPath(videoPath);
        viewHolder.episodeCard.selectVideoPath(videoPath);
        player.resume();
        switchEpisode(videoBean);
    }

    private void showNextEpisodeToast() {
        // The toast appears only when selectNextEpisode reports success.
        if (viewHolder.episodeCard.selectNextEpisode()) {
            CommonToast.showToast("开始播放下一集");
        }
    }

    /**
     * Does nothing without a player. It only sets the path; play() starts it.
     */
    private void startEpisode(DramaVideosBean video) {
        if (player == null) {
            return;
        }
        // Binding first resets curTime and the danmu target, and the tips are hidden before the
        // new path is set.
        bindCurrentVideo(video);
        PlayerExtraView.setTipsVisible(extraView, false);
        player.resume();
        player.setVideoPath(video.getPath());
    }

    /**
     * Refreshes the comment count and extra card for the episode and hands it to the player;
     * playback itself waits for checkConsume to call onDramaBound. drama must be set, since both
     * the comment pager and checkConsume receive it.
     */
    public void switchEpisode(DramaVideosBean video) {
        viewHolder.commentPager.loadCommentCount(drama, video);
        viewHolder.extraCard.setVideo(video);
        startEpisode(video);
        // Once the points are consumed and the pre-roll ad is over, play() starts the episode.
        PlayerExtraView.checkConsume(extraView, drama, this::onDramaBound);
    }

    /**
     * Adapter for checkConsume's callback; its argument is ignored and play() uses the fragment's
     * own drama.
     */
    private void onDramaBound(DramaBean drama) {
        play();
    }

    /**
     * Reports the event, then casts or plays locally. While the DLNA overlay is visible, the
     * current URL, made absolute by NetHelper, goes to the cast provider and local playback is
     * skipped. Otherwise saved progress wins over pendingSeek: saved 0 with pendingSeek 30000
     * seeks to 30000 and resets pendingSeek to -1, while saved 5000 seeks to 5000 and leaves
     * pendingSeek untouched.
     */
    public void play() {
        reportPlayEvent();

        if (player.isDlnaVisible()) {
            ICastProvider castProvider = ComponentManager.getInstance().getProvider(ICastProvider.class);
            if (castProvider != null) {
                castProvider.play(NetHelper.toFullUrl(player.getCurrentPlayUrl()), drama.getName(), null);
            }
            return;
        }
        player.start();
        int lastProgress = VideoRecordService.getProgress(dramaId, videoPath);

        if (lastProgress > 0) {
            CommonToast.showToast("上次播放到" + StringUtils.formatDuration(lastProgress));
            if (videoBean != null) {
                videoBean.setCurTime(lastProgress);
            }
            player.seekTo(lastProgress);
        } else if (pendingSeek > 0){
            player.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        // Writes a record straight after starting, so one exists for this path before onStop saves
        // again.
        saveProgress();
    }

    private void reportPlayEvent() {
        if (drama == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", drama.getName());
        Statistics.getInstance().onEvent("play_event", params);
    }

    /**
     * Makes the video current and resets its curTime to 0 before play() may set saved progress. If
     * a danmu provider is installed, its config takes this video's drama id and title.
     */
    private void bindCurrentVideo(DramaVideosBean currentVideo) {
        this.videoBean = currentVideo;
        videoBean.setCurTime(0);
        viewHolder.danmuView.setDramaBean(videoBean);
        viewHolder.danmuView.setCommentView(viewHolder.commentPager);

        IDanmuManagerProvider danmuManagerProvider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (danmuManagerProvider != null) {
            DanmuConfig config = danmuManagerProvider.getConfig();
            config.movieId = currentVideo.getDramaId();
            config.movieKey = currentVideo.getTitle();
        }
    }

    public DramaVideosBean getCurrentVideoBean() {
        return videoBean;
    }

    public void stopPlayback() {
        if (player == null) {
            return;
        }
        pausePlayer();
        // Used by onDestroy before the player is destroyed; a no-op without a player.
        player.resetPlayer();
    }

    public void pausePlayer() {
        if (player == null) {
            return;
        }
        // Delegates to the player's resume(), the same call that onPause and onStop make directly.
        player.resume();
    }

    public HiveVideoPlayer getPlayer() {
        return player;
    }

    /**
     * Tapping the episode already playing only refreshes the episode pages; any other tap goes
     * through playVideoPath, which finds it by path.
     */
    @Override
    public void onVideoSelected(DramaVideosBean videoBean) {
        if (videoBean.getPath()
                .equals(videoPath)) {
            viewHolder.episodeCard.refreshEpisodePagers();
            return;
        }
        playVideoPath(videoBean.getPath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieDetailEvent(MovieDetailEvent event) {
        // The shared container is made visible before opening; on close it goes GONE only when the
        // animation ends, so the drawer stays on screen while it slides.
        if (event.show) {
            viewHolder.drawerContainer.setVisibility(View.VISIBLE);
            viewHolder.drawerMain.open(null);
        } else {
            viewHolder.drawerMain.close(new DrawerListener() {
                @Override
                public void onAnimationEnd(View view) {
                    viewHolder.drawerContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailEvent(CommentDetailEvent event) {
        // The comment is bound before the drawer opens, so it opens with content; closing hides
        // the shared container only after the animation.
        if (event.show) {
            viewHolder.drawerContainer.setVisibility(View.VISIBLE);
            viewHolder.commentLayout.bindComment(new CardItemData(event.comment));
            viewHolder.commentDrawer.open(null);
            return;
        }
        viewHolder.commentDrawer.close(new DrawerListener() {
            @Override
            public void onAnimationEnd(View view) {
                viewHolder.drawerContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Type 0 hides the tips, shows the DLNA overlay and runs the MOVIE_CAST task. Type 2 hides
     * the overlay, and other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(DLNAEvent event) {
        if (event.type == 0) {
            pausePlayer();
            PlayerExtraView.setTipsVisible(extraView, false);
            // From here on play() sends the URL to the cast provider instead of starting local
            // playback.
            getPlayer().setDlnaVisibility(true);
            TaskHelper.getInstance().runTask(TaskHelper.TaskType.MOVIE_CAST);
        }
        if (event.type == 2) {
            getPlayer().setDlnaVisibility(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDramaDownloadEvent(DramaDownloadEvent event) {
        // drama and videoBean stay null until a drama is bound and an episode started; they are
        // passed as they are.
        DownloadPlayerCenter.showPlayDetector(getContext(), drama, videoBean, videoPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            // Each resume calls the player's pause(), then reports any share result before
            // unlockAfterShare looks for a completed share.
            player.pause();
        }
        DialogCastTips.notifyShareResult(getActivity());
        unlockAfterShare();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player == null) {
            return;
        }
        player.resume();
        // saveProgress writes only with a drama and a non-empty videoPath, so nothing is stored
        // before a drama is bound.
        saveProgress();
    }

    /**
     * Writes nothing unless the core player, drama and a non-empty videoPath all exist. A followed
     * drama first has its follow entry saved with zeros; then every save records the current
     * position and duration for this drama and path.
     */
    private void saveProgress() {
        CoreVideoPlayer videoPlayer = player.getPlayer();
        if (videoPlayer != null && drama != null && !TextUtils.isEmpty(videoPath)) {
            if (VideoFollowService.getFollow(drama.getId()) != null) {
                VideoFollowService.saveFollow(drama, videoPath, 0.0F, 0.0F);
            }
            VideoRecordService.saveRecord(drama, videoPath, videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps events from reaching the fragment while the player is torn
        // down.
        EventBus.getDefault().unregister(this);
        if (extraView != null) {
            // a pre-roll ad still counting down would start the episode on the closed page
            extraView.viewHolder.advPlayView.cancelPlayback();
        }
        stopPlayback();
        if (player != null) {
            player.destroy();
        }
        FloatPlayerHandler.getInstance().release();

        super.onDestroy();
    }

    /**
     * Returns true when the back press was used. While the drawer container is visible, an open
     * main drawer closes first, else an open comment drawer. Otherwise, with controller
     * orientation 0, the activity is set to portrait and the controller to 1. False leaves the
     * press to the caller.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean handleBackPressed() {
        if (viewHolder.drawerContainer.getVisibility() == View.VISIBLE) {
            if (viewHolder.drawerMain.getState() == DrawerView.STATE.UP) {
                viewHolder.drawerMain.close(new DrawerListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        viewHolder.drawerContainer.setVisibility(View.GONE);
                    }
                });
                return true;
            }
            if (viewHolder.commentDrawer.getState() == DrawerView.STATE.UP) {
                viewHolder.commentDrawer.close(new DrawerListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        viewHolder.drawerContainer.setVisibility(View.GONE);
                    }
                });
                return true;
            }
        }

        if (player != null && player.getController().getOrientation() == 0) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            player.getController().setOrientation(1);
            return true;
        }
        return false;
    }

    /**
     * Each brightness report copies the adapter's controller mode into the current video's
     * curTime. A value of at least 0.995 resets the player and moves to the next episode: 0.996
     * does, 0.99 does not.
     */
    public ControllerListenerImpl controllerListener = new ControllerListenerImpl() {
        @Override
        public void onBrightnessChanged(float brightness) {
            super.onBrightnessChanged(brightness);
            if (player == null)
                return;
            if (videoBean != null && player.getPlayerAdapter() != null) {
                videoBean.setCurTime(player.getPlayerAdapter().getControllerMode());
            }
            if (brightness >= 0.995f) {
                player.resetPlayer();
                showNextEpisodeToast();
            }
        }

        @Override
        public boolean onDanmuClick(View view) {
            // Returns true, after showing the cast tips dialog, only when canUseDownload() holds
            // and the drama was not shared today.
            if (BirdVipControl.canUseDownload() && !ShareHelper.isSharedToday(drama)) {
                DialogCastTips.show(getActivity(), drama, player);
                return true;
            }
            return false;
        }

        @Override
        public void onVolumeChanged(int volume) {
            // The tip shows only on the first call while not free-watching and not shared today;
            // freeWatching is then set on every call, so it shows at most once until a share
            // clears it.
            if (!freeWatching && !ShareHelper.isSharedToday(drama)) {
                player.resume();
                PlayerExtraView.showFreeTips(extraView, 1, drama);
            }
            freeWatching = true;
        }
    };

    /**
     * Acts only while freeWatching. A completed share sets free time to -1, shows tip type 2 and a
     * toast, records the share and clears freeWatching; otherwise it calls resume() again and
     * stays in free-watch mode.
     */
    private void unlockAfterShare() {
        if (freeWatching) {
            if (ActivityShare.consumeShareDone()) {
                player.setFreeTime(-1L);
                PlayerExtraView.showFreeTips(extraView, 2, drama);
                CommonToast.showToast("您可以继续观看啦");
                ShareHelper.recordShare(drama);
                freeWatching = false;
            } else {
                player.resume();
            }
        }
    }

    /**
     * Sets a free time only when canUseDanmaku() holds and the system config enables free watch. A
     * parsed drama config overrides the system value even with 0: system 300 with drama 0 gives 0,
     * so setFreeTime is skipped and the player keeps its previous value. drama must not be null.
     */
    public void applyFreeTime(DramaBean drama) {
        ConfigDrama config = drama.parseConfig();
        if (BirdVipControl.canUseDanmaku()) {
            ConfigSystemCommon systemCommon = ConfigSystemCommon.loadConfig();
            if (systemCommon != null && systemCommon.getFreeWatch() != null && systemCommon.getFreeWatch().getFreeEnable()) {
                long freeTime = systemCommon.getFreeWatch().getFreeTime();
                if (config != null) {
                    freeTime = config.getFreeTime();
                }
                if (freeTime > 0) {
                    player.setFreeTime(freeTime);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieFreeEvent(MovieFreeEvent event) {
        // Type 3 ends the limit as a completed share does in unlockAfterShare, but also calls
        // pause(); other types are ignored.
        if (event.type == 3) {
            player.setFreeTime(-1L);
            player.pause();
            PlayerExtraView.showFreeTips(extraView, 2, drama);
            freeWatching = false;
            ShareHelper.recordShare(drama);
            CommonToast.showToast("您可以继续观看啦");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player == null) {
            return;
        }

        // The name shows in landscape and becomes a single space in portrait; a null drama in
        // landscape leaves the name unchanged.
        PlayerExtraView.adjustPlayerHeight(extraView, player);

        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            if (drama != null) {
                player.setVideoName(drama.getName());
            }
        } else if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            player.setVideoName(" ");
        }
    }

    /**
     * Used by the next play() only when that episode has no saved progress.
     */
    public void setPendingSeek(int progress) {
        this.pendingSeek = progress;
    }

    public void closeDrawers() {
        // Called from PlayerDetailLayout.setPlayerHeight after each resize.
        viewHolder.drawerMain.reset();
        viewHolder.commentDrawer.reset();
    }
}
