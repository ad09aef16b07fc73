/*
 * Action row for a drama, with favorite, download, cast, share and a link to the task center.
 * bindData takes the DramaBean, sets the favorite state from the drama's first favorite entry,
 * styles the favorite label, and dims download. setVideo comes later with episode data and
 * resolves a playable path through BirdFormatUtils.findPlayablePath; download works only once that
 * path is non-empty. Favorites are changed through BirdApiService and need a logged-in user. The
 * cast buttons reach the player only through a hosting ActivityDetailPlayer.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.personal.ActivityTaskCenter;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

public class MovieExtraCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Starts as an empty string, and every check uses TextUtils.isEmpty, so "unset" and "no path
     * found" behave the same: download is dimmed and shows a toast.
     */
    private String videoPath = "";
    private DramaBean dramaBean;
    private DramaVideosBean videoBean;
    /**
     * Id of the server's favorite record, used by removeFavorite. It comes from the drama's first
     * favorite entry or from the addFavorite response.
     */
    private String favoriteId;

    public MovieExtraCardImpl(Context context) {
        super(context);
    }

    public MovieExtraCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieExtraCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.favoriteView.setOnClickListener(this);
        viewHolder.downloadView.setOnClickListener(this);
        viewHolder.favoriteView.setOnClickListener(this);
        viewHolder.castView.setOnClickListener(this);
        viewHolder.cast2View.setOnClickListener(this);
        viewHolder.vipTipsView.setOnClickListener(this);
        viewHolder.shareView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_extra_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        dramaBean = (DramaBean) data.getData();
        // A null list and an empty list both count as not favorited.
        boolean isFavorited = dramaBean.getFavorite() != null && !dramaBean.getFavorite().isEmpty();
        if (isFavorited) {
            // Only the first entry's id is kept; the concatenation turns it into a String.
            favoriteId = "" + dramaBean.getFavorite().get(0).getId();
        }
        viewHolder.favoriteView.setSelected(isFavorited);
        // Uses any videoPath from an earlier setVideo, so the alpha matches the current path.
        updatePlayAlpha();
        updateFavoriteView();
    }

    public void setVideo(DramaVideosBean videosBean) {
        // Reads dramaBean, so bindData must have run before setVideo.
        videoPath = BirdFormatUtils.findPlayablePath(dramaBean, videosBean);
        videoBean = videosBean;
        updatePlayAlpha();
        DLog.log("MovieExtraCardImpl", "videoPath=" + videoPath);
    }

    @Override
    public void onClick(View view) {
        // Separate ifs rather than else-if. Each clicked view has one id, so one branch acts per
        // click.
        if (view.getId() == R.id.tv_vip_tips) {
            ActivityTaskCenter.startTaskCenter(getContext());
        }
        if (view.getId() == R.id.tv_favorite || view.getId() == R.id.layout_favorite) {
            AnimUtils.pressBounce(view);
            toggleFavorite();
        }
        if (view.getId() == R.id.tv_share) {
            AnimUtils.pressBounce(view);
            if (dramaBean != null) {
                ActivityShare.startShareMovie(getContext(), dramaBean.getName(), dramaBean.getId());
            }
        }
        if (view.getId() == R.id.tv_download) {
            AnimUtils.pressBounce(view);
            // With no path, a toast is shown and the method returns before the play detector
            // opens.
            if (TextUtils.isEmpty(videoPath)) {
                CommonToast.showToast("暂无下载地址!");
                return;
            }
            DownloadPlayerCenter.showPlayDetector(getContext(), dramaBean, videoBean, videoPath);
        }
        // Both cast ids start the player adapter with false. Only tv_cast gets the bounce, and
        // nothing happens unless the view's context is the ActivityDetailPlayer itself.
        if (view.getId() == R.id.tv_cast || view.getId() == R.id.tv_cast_2) {
            if (view.getId() == R.id.tv_cast) { AnimUtils.pressBounce(view); }
            if (getContext() instanceof ActivityDetailPlayer) {
                ActivityDetailPlayer playerActivity = (ActivityDetailPlayer) getContext();
                if (playerActivity.getPlayer() != null) {
                    playerActivity.getPlayer().startPlayerAdapter(false);
                }
            }
        }
    }

    private void toggleFavorite() {
        // Logged-out users get a toast and no request is sent.
        if (!UserProvider.getInstance().isLogin()) {
            CommonToast.showToast("请登录后再操作！");
            return;
        }
        // The favorite view's selected state stands for the favorite status. In this method it is
        // flipped only inside success callbacks, so the label changes only after the server
        // accepts the request.
        if (!viewHolder.favoriteView.isSelected()) {
            BirdApiService.getApi().addFavorite("" + dramaBean.getId())
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpStateListener<String>() {
                        @Override
                        public void onSuccess(String s) throws Throwable {
                            // Stores the response as the new record id, so a later remove targets
                            // the record just created.
                            favoriteId = s;
                            viewHolder.favoriteView.setSelected(true);
                            updateFavoriteView();
                        }
                    });
        }
        if (viewHolder.favoriteView.isSelected()) {
            BirdApiService.getApi().removeFavorite("" + favoriteId)
                    .compose(RxTransformer.defaultTransformer)
                    .subscribe(new OnHttpStateListener<Object>() {
                        @Override
                        public void onSuccess(Object o) throws Throwable {
                            viewHolder.favoriteView.setSelected(false);
                            updateFavoriteView();
                        }
                    });
        }
    }

    /**
     * Alpha 0.5 greys the download button while no path is known. It stays clickable and shows the
     * toast in that case.
     */
    public void updatePlayAlpha() {
        viewHolder.downloadView.setAlpha(TextUtils.isEmpty(videoPath) ? 0.5f : 1f);
    }

    /**
     * Text color, drawable tint and label are all read from isSelected, so this must run after
     * every selection change.
     */
    private void updateFavoriteView() {
        viewHolder.favoriteView.setTextColor(getResources().getColor(viewHolder.favoriteView.isSelected() ? R.color.color_red : R.color.color_ff666666));
        viewHolder.favoriteView.setDrawableColor(getResources().getColor(viewHolder.favoriteView.isSelected() ? R.color.color_red : R.color.color_ff666666));
        viewHolder.favoriteView.setText(viewHolder.favoriteView.isSelected() ? "已收藏" : "收藏");
    }

    static class ViewHolder {
        TextDrawableView vipTipsView;
        TextDrawableView cast2View;
        TextDrawableView favoriteView;
        TextDrawableView shareView;
        TextDrawableView downloadView;
        TextDrawableView castView;
        LinearLayout iconsLayout;

        ViewHolder(View view) {
            vipTipsView = view.findViewById(R.id.tv_vip_tips);
            cast2View = view.findViewById(R.id.tv_cast_2);
            favoriteView = view.findViewById(R.id.tv_favorite);
            shareView = view.findViewById(R.id.tv_share);
            downloadView = view.findViewById(R.id.tv_download);
            castView = view.findViewById(R.id.tv_cast);
            iconsLayout = view.findViewById(R.id.layout_icons);
        }
    }
}
