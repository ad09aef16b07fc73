/*
 * Shows a list of dramas with one shared inline video player. setupViews places a single
 * ListFloatVideoFragment into the float-player container. A card click either moves that player
 * onto the clicked card and resets it for the new drama, or stops it and opens the full-screen
 * detail player at the current position. List loads and refreshes tell the player whether to stop
 * when hidden, and back presses go to the player first.
 */
package com.galvivo.module;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvivo.ActivityTab;
import com.galvivo.CardFactoryImpl;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.bird.R;
import com.galvivo.event.TabEvent;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.player.list_video.ListFloatVideoFragment;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentListPlayer extends BaseListFragment
        implements ITabFragment {

    private FragmentManager childFragmentManager;

    private FrameLayout floatDetailLayout;

    private ListFloatVideoFragment floatVideoFragment;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof ActivityTab) {
            view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight());
        }
    }

    @Override
    public void setupViews() {
        floatVideoFragment = new ListFloatVideoFragment();
        childFragmentManager = getChildFragmentManager();
        // The same player fragment is reused for every card; only its attachment and drama change.
        childFragmentManager.beginTransaction().replace(R.id.layout_float_player, floatVideoFragment).commit();
        floatDetailLayout = getActivity().findViewById(R.id.float_detail);
    }

    @Override
    public void onCardClick(int cardType, final Object data, final AbsCardItemView cardItemView) {
        // Card type 1001 plays inline and 1002 opens full screen; any other type is ignored.
        if (cardType == 1001) {
            playDrama(cardItemView, (DramaBean) data, false);
        }
        if (cardType == 1002) {
            playDrama(cardItemView, (DramaBean) data, true);
        }
    }

    private void playDrama(final AbsCardItemView cardItemView, final DramaBean drama, final boolean fullScreen) {
        // Any floating player is closed first. The work is posted to the player view's queue so it
        // runs after that view's pending updates.
        FloatPlayerHandler.getInstance().exitFloat();
        floatVideoFragment.getPlayer().post(new Runnable() {
            @Override
            public void run() {
                if (fullScreen) {
                    floatVideoFragment.stopFloatPlay();
                    // Inline playback stops before the detail screen opens; the drama id and
                    // getCurrentPosition() are passed along.
                    ActivityDetailPlayer.start(getActivity(), drama.getId(), floatVideoFragment.getCurrentPosition());
                } else {
                    floatVideoFragment.attachToView(cardItemView);
                    // Clicking the card that is already playing only reattaches the player. The
                    // comparison is by reference, so an equal but separate DramaBean is treated as
                    // new.
                    if (floatVideoFragment.getCurrentDrama() == drama) {
                        return;
                    }
                    floatVideoFragment.setCurrentDrama(drama);
                    if (floatVideoFragment.getForegroundMaskView() != null) {
                        // The cover fills the foreground mask, with a black placeholder while it
                        // loads.
                        ImageView imageView = getOrCreateImageView(floatVideoFragment.getForegroundMaskView());
                        if (imageView != null)
                            BirdImageLoader.loadImageWithPlaceholder(imageView, drama.getCoverImage().getUrl(), R.color.color_black);
                    }
                    // Clears the current play URI for the new drama.
                    floatVideoFragment.updatePlayUri((Uri) null);
                    IDanmuManagerProvider danmuManagerProvider = (IDanmuManagerProvider) ComponentManager
                            .getInstance()
                            .getProvider(IDanmuManagerProvider.class);
                    if (danmuManagerProvider != null) {
                        DanmuConfig danmuConfig = danmuManagerProvider.getConfig();
                        // Danmu state is pointed at the drama id and title of the first video, so
                        // the drama must have at least one video. Old comments are then cleared
                        // and the danmu view rewinds to 0.
                        danmuConfig.movieId = ((DramaVideosBean) drama.getVideos().get(0)).getDramaId();
                        danmuConfig.movieKey = ((DramaVideosBean) drama.getVideos().get(0)).getTitle();
                        danmuManagerProvider.clear();
                        if (danmuManagerProvider.getDanmuView() != null) {
                            danmuManagerProvider.getDanmuView().seekTo(0);
                        }
                    }
                }
            }
        });

    }

    private ImageView getOrCreateImageView(View foregroundMaskView) {
        if (foregroundMaskView == null) {
            return null;
        }
        // The mask must be a ViewGroup. Its first child is reused and assumed to be an ImageView,
        // so repeated clicks add only one image.
        if ((((ViewGroup) foregroundMaskView).getChildCount()) > 0) {
            return (ImageView) ((ViewGroup) foregroundMaskView).getChildAt(0);
        }
        // Otherwise a center-cropped image view filling the mask is added once.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((ViewGroup) foregroundMaskView).addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public List<CardItemData> parseCards(String dataString) {
        List<CardItemData> cards = new ArrayList<>();
        RespDrama respDrama = GsonHelper.getInstance().fromJson(dataString,
                RespDrama.class);
        if (respDrama == null || respDrama.getData() == null || respDrama.getData().getList() == null) {
            return cards;
        }
        for (int i = 0; i < respDrama.getData().getList().size(); i++) {
            // One card of type 30 per drama, in response order.
            CardItemData cardItemData = new CardItemData(30, respDrama.getData().getList().get(i));
            cards.add(cardItemData);
        }
        return cards;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        Map<String, String> header = new HashMap<>();
        // The max-age number comes from BirdFormatUtils; a value of 60 would give "max-age=60".
        header.put("Cache-Control", "max-age=" + BirdFormatUtils.cacheControlHeaders());
        return header;
    }

    @Override
    public int getLoadMoreLastCount() {
        return 5;
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Null-checked since the player exists only after setupViews. Loads ask it to stop when
        // hidden, while refreshes ask the opposite.
        if (floatVideoFragment != null) {
            floatVideoFragment.stopWhenHidden(true);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (floatVideoFragment != null) {
            floatVideoFragment.stopWhenHidden(false);
        }
    }

    @Override
    public void onLoadError(int errorCode, Throwable ex) {
        // Every load error shows the error state, whatever the code or exception.
        listHolder.stateLayout.showError();
    }

    @Override
    public String getRequestUrl() {
        // The parameters are fixed in the URL itself, so every request names page 1.
        return "api/v3/drama/list?page=1&randomEnable=true&brief=false";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_list_player;
    }

    @Override
    public boolean isCacheable() {
        // Requires setupViews to have created the player; its onBackPressed result is returned as
        // is.
        return floatVideoFragment.onBackPressed();
    }

    @Override
    public void onTabEvent(TabEvent tabEvent) {

    }

    @Override
    public void onUserEvent(UserEvent event) {

    }

}
