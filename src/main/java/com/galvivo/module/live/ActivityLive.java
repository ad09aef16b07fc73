package com.galvivo.module.live;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.ApiDnsManager;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigRoomConfig;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.player.BasePlayerActivity;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.ChatConfiguration;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.TokenHelper;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.GsonHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 直播间：上方直播流（直播控制器，不能拖动进度），下方聊天室。
 * The room comes as JSON in the "room" extra (start), or only its id (startById), in which case it
 * is loaded from the room list first.
 */
public class ActivityLive extends BasePlayerActivity {

    /**
     * Port of the chat server when no setting names its URL; the host is the API host's.
     */
    private static final int DEFAULT_CHAT_PORT = 8091;

    private int roomId = -1;
    private RespRoomWrapper.DataBean room;
    private IChatProvider chatProvider;
    private IChatView chatView;
    private PlayerListenerImpl playerListener;
    /**
     * Held here, since the dispatcher keeps observers only weakly.
     */
    private LiveMessageObserver messageObserver;

    public static void start(Context context, RespRoomWrapper.DataBean room) {
        if (room == null) {
            return;
        }
        Intent starter = new Intent(context, ActivityLive.class);
        starter.putExtra("roomId", room.getId());
        starter.putExtra("room", GsonHelper.getInstance().toJson(room));
        context.startActivity(starter);
    }

    public static void startById(Context context, int roomId) {
        Intent starter = new Intent(context, ActivityLive.class);
        starter.putExtra("roomId", roomId);
        context.startActivity(starter);
    }

    @Override
    protected View getContentView() {
        roomId = getIntent().getIntExtra("roomId", -1);
        String json = getIntent().getStringExtra("room");
        if (!TextUtils.isEmpty(json)) {
            room = GsonHelper.getInstance().fromJson(json, RespRoomWrapper.DataBean.class);
        }
        chatProvider = ComponentManager.getInstance().getProvider(IChatProvider.class);
        chatProvider.setConfiguration(createChatConfiguration());
        // The chat joins with the JWT; without one yet it is fetched (as the forum page does).
        if (!TokenHelper.getInstance().pushTokenToChat()) {
            TokenHelper.getInstance().refreshToken();
        }
        chatView = chatProvider.createChatView(this);
        return chatView.getChatView();
    }

    @Override
    protected void initChildViews() {
        playerListener = new PlayerListenerImpl(this);
        player.setOnControllerListener(playerListener);
        player.setOnPlayerStatusListener(playerListener);
        messageObserver = new LiveMessageObserver();
        if (room != null) {
            enterRoom();
        } else {
            loadRoom();
        }
    }

    private void loadRoom() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("pagesize", 1);
        params.put("ids", String.valueOf(roomId));
        BirdApiService.getApi().getLiveRooms(params, BirdFormatUtils.cacheControlHeaders())
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpStateListener<RespRoomWrapper>(this) {
                    @Override
                    public void onSuccess(RespRoomWrapper data) throws Throwable {
                        List<RespRoomWrapper.DataBean> rooms = data == null ? null : data.getData();
                        if (rooms == null || rooms.isEmpty() || isFinishing()) {
                            DLog.d("ActivityLive", "room not found: " + roomId);
                            return;
                        }
                        room = rooms.get(0);
                        enterRoom();
                    }
                });
    }

    /**
     * Shows the room in the chat view, joins its chat, and plays its stream.
     */
    private void enterRoom() {
        roomId = room.getId();
        ChatViewConfiguration config = new ChatViewConfiguration();
        config.setName(room.getName());
        config.setInfo(room.getDes());
        config.setIconUrl(room.getImgCover());
        config.setLiveStatus(TextUtils.isEmpty(room.getUrl()) ? 0 : 1);
        chatProvider.setupView(chatView, config);
        chatView.joinRoom(roomId);
        chatProvider.addObserver(roomId, messageObserver);

        if (!TextUtils.isEmpty(room.getUrl())) {
            player.setVideoName(room.getName());
            player.playNow(NetHelper.toFullUrl(room.getUrl()));
        }
    }

    /**
     * The room config ("config.room.config") gives the top message and default background; the
     * chat server URL is a setting (system property "galvivo.chat.url"), then the config's url,
     * then the API host's machine on DEFAULT_CHAT_PORT.
     */
    private ChatConfiguration createChatConfiguration() {
        ChatConfiguration configuration = new ChatConfiguration();
        ConfigRoomConfig roomConfig = ConfigRoomConfig.loadConfig();
        String url = System.getProperty("galvivo.chat.url");
        if (TextUtils.isEmpty(url) && roomConfig != null) {
            url = roomConfig.getUrl();
        }
        if (TextUtils.isEmpty(url)) {
            url = "ws://" + Uri.parse(ApiDnsManager.getApiHost()).getHost() + ":" + DEFAULT_CHAT_PORT;
        }
        configuration.setServerUrl(url);
        if (roomConfig != null) {
            configuration.setHistoryMessage(roomConfig.getTopMsg());
            configuration.setDefaultBackgroundUrl(roomConfig.getImgBg());
        }
        return configuration;
    }

    @Override
    protected int getControllerType() {
        return 3;
    }

    /**
     * The player is 16:9 across the screen width.
     */
    @Override
    protected int getTopInset() {
        return getResources().getDisplayMetrics().widthPixels * 9 / 16;
    }

    @Override
    protected void onDestroy() {
        // 日常任务：观看直播
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.WATCH_LIVE);
        if (chatView != null) {
            chatView.leaveRoom();
        }
        super.onDestroy();
    }
}
