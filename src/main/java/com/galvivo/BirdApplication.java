package com.galvivo;

import android.text.TextUtils;

import com.bumptech.glide.request.target.ViewTarget;
import com.galvivo.adv.AdvManager;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.base.BaseApplication;
import com.galvivo.bird.R;
import com.galvivo.cast.CastProvider;
import com.galvivo.chat.ChatProvider;
import com.galvivo.danmu.DanmuManagerProvider;
import com.galvivo.module.BirdUpdateDialog;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.player.PlayerProvider;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.stub.p2p.P2pProviderStandIn;
import com.galvivo.stub.thunder.ThunderProviderStandIn;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.AdStatisticHandler;
import com.galvivo.videocache.VideoCacheProvider;

/**
 * The app's Application (named in the manifest): in the main process it registers the providers
 * that the pages look up through {@link ComponentManager}, the scheme that opens ActivityTab and
 * the ad statistics.
 */
public class BirdApplication extends BaseApplication {

    /** The scheme ActivityTab answers to: {@code ?downloadUrl=} and {@code ?movieId=} links. */
    public static final String CHANNEL = "galvivo://tab";

    static {
        // Cards keep their own tag on the image views Glide loads into (the carousels), so Glide
        // keeps its request under an id of its own: once a process, before any image loads.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void initProcess(String processName) {
        if (!TextUtils.equals(processName, getPackageName())) {
            return;
        }
        AdvManager.getInstance().setChannel(CHANNEL);
        AdStatisticHelper.setStatisticInterface(new AdStatisticHandler());

        ComponentManager components = ComponentManager.getInstance();
        CastProvider castProvider = new CastProvider();
        castProvider.init(this);
        // the local media server for the TV, on a free port
        castProvider.setPort(0);
        components.registerProvider(castProvider);
        ChatProvider chatProvider = new ChatProvider();
        chatProvider.init(this);
        components.registerProvider(chatProvider);
        DanmuManagerProvider danmuProvider = new DanmuManagerProvider();
        danmuProvider.init(this);
        components.registerProvider(danmuProvider);
        PlayerProvider playerProvider = new PlayerProvider();
        playerProvider.init(this);
        components.registerProvider(playerProvider);
        VideoCacheProvider videoCacheProvider = new VideoCacheProvider();
        videoCacheProvider.init(this);
        components.registerProvider(videoCacheProvider);
        UserProvider.getInstance().init(this);
        // the BT/thunder and p2p plug-ins are stand-ins (stubs/)
        components.registerProvider(new ThunderProviderStandIn(this));
        components.registerProvider(new P2pProviderStandIn());
    }

    /** The app's own update dialog, with its layout. */
    @Override
    protected void showUpdateDialog(int type, VersionInfoResp info) {
        BirdUpdateDialog.show(this, type, info);
    }
}
