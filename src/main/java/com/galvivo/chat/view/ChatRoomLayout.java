/*
 * Chat room view that shows the room header, a background and a message list, and receives
 * messages as an IMessageObserver registered through joinRoom. Callbacks do not touch views
 * directly. Each one is packed into an android.os.Message and sent to a WorkHandler, whose
 * handleWorkMessage either appends to ChatAdapter and scrolls, or updates the online count.
 * setConfig writes into viewHolder, so it needs inflation first, and leaveRoom acts only after
 * joinRoom has stored a room id.
 */
package com.galvivo.chat.view;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.chat.R;
import com.galvivo.chat.core.MessageHandler;
import com.galvivo.chat.net.MessageImageLoader;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.ChatConfiguration;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageDataExt;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.StatefulLayout;

public class ChatRoomLayout extends BaseLayout implements IChatView, IMessageObserver, WorkHandler.IWorkHandler {

    private ViewHolder viewHolder;
    private ChatAdapter adapter;
    /**
     * -1 means no room has been joined, and leaveRoom does nothing while it holds.
     */
    private int roomId = -1;
    private LinearLayoutManager layoutManager;

    private WorkHandler workHandler;

    private ChatViewConfiguration config;

    /**
     * The what codes that handleWorkMessage switches on: a chat row to append, or an online-count
     * update.
     */
    private final int MSG_MESSAGE = 1000;
    private final int MSG_ONLINE = 1001;

    public ChatRoomLayout(Context context) {
        super(context);
    }

    public ChatRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onViewInflated(View rootView) {
        viewHolder = new ViewHolder(rootView);
        workHandler = new WorkHandler(this);

        adapter = new ChatAdapter(getContext());
        viewHolder.recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        viewHolder.recyclerView.setLayoutManager(layoutManager);

        viewHolder.inputLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar only opens the input dialog. roomId is read when the bar is tapped, so a
                // later joinRoom is picked up.
                ChatInputDialog.show(getContext(), roomId);
            }
        });
    }

    @Override
    public void joinRoom(int roomId) {
        this.roomId = roomId;
        // Registers this layout as the room's observer, so the callbacks below start arriving for
        // this room.
        MessageHandler.getInstance().connectRoom(roomId, this);
    }

    @Override
    public void leaveRoom() {
        if (roomId == -1) {
            return;
        }
        MessageHandler.getInstance().exitRoom(roomId);
    }

    @Override
    public void setConfig(ChatViewConfiguration config) {
        this.config = config;
        viewHolder.nameText.setText(config.getName());
        viewHolder.infoText.setText(config.getInfo());

        if (!TextUtils.isEmpty(this.config.getIconUrl())) {
            // The default avatar serves as the placeholder while the URL loads. Without a URL, the
            // same drawable is shown circle-cropped directly.
            MessageImageLoader.loadImageWithOptions(viewHolder.iconView, config.getIconUrl(), getResources().getDrawable(R.drawable.xml_user_default), true);
        } else {
            MessageImageLoader.loadDrawable(viewHolder.iconView,
                    getResources().getDrawable(R.drawable.xml_user_default), true);
        }


        // A live status of 0 shows the ended label; any other value shows the live label.
        viewHolder.statusText.setText(config.getLiveStatus() == 0 ? "直播结束" : "正在直播");

        loadBackground();
    }

    private void loadBackground() {
        // Background priority is the room's own URL first, then the provider configuration's
        // default. Without an IChatProvider, no background request is made.
        String defaultUrl = "";
        IChatProvider chatProvider = (IChatProvider) ComponentManager.getInstance().getProvider(IChatProvider.class);
        if (chatProvider != null) {
            ChatConfiguration chatConfiguration = chatProvider.getConfiguration();
            defaultUrl = chatConfiguration != null ? chatConfiguration.getDefaultBackgroundUrl() : defaultUrl;
            String configUrl = !TextUtils.isEmpty(config.getBackgroundUrl()) ? config.getBackgroundUrl() : defaultUrl;//房间的背景Url优先

            MessageImageLoader.loadImageWithPlaceholder(viewHolder.backgroundView, configUrl, null);
        }


    }


    @Override
    public int getLayoutId() {
        return R.layout.chat_room_layout;
    }


    private class ViewHolder {
        ImageView backgroundView;
        ImageView iconView;
        TextView nameText;
        TextView infoText;
        TextView statusText;
        TextView countText;
        RecyclerView recyclerView;
        RelativeLayout inputLayout;
        StatefulLayout stateLayout;

        ViewHolder(View view) {
            backgroundView = view.findViewById(R.id.iv_bg);
            iconView = view.findViewById(R.id.iv_icon);
            nameText = view.findViewById(R.id.tv_name);
            infoText = view.findViewById(R.id.tv_info);
            statusText = view.findViewById(R.id.tv_status);
            countText = view.findViewById(R.id.tv_count);
            recyclerView = view.findViewById(R.id.recycler_view);
            inputLayout = view.findViewById(R.id.layout_input);
            stateLayout = view.findViewById(R.id.layout_state);
        }
    }

    @Override
    public void handleWorkMessage(Message msg) {
        switch (msg.what) {
            case MSG_MESSAGE:
                MessageData data = (MessageData) msg.obj;
                adapter.addMessage(data);
                // Scrolls to the last index after the append, so a list of 10 rows scrolls to
                // position 9. If the message's type was filtered out, the list just re-scrolls to
                // its existing end.
                viewHolder.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                break;
            case MSG_ONLINE:
                MessageDataExt eventData = (MessageDataExt) msg.obj;
                viewHolder.countText.setText("在线：" + eventData.getOnlineCount());
                break;
        }
    }


    @Override
    public void onMessageReceived(MessageData data) {
        DLog.debug("onMessageReceived",data);
        dispatchMessage(data);
    }


    @Override
    public void onMessageSent(MessageData message) {
        DLog.debug("onMessageSent",message);
        dispatchMessage(message);
    }


    @Override
    public void onMessageEvent(MessageData data) {
        DLog.debug("onMessageEvent",data);
        // Events are used twice: they are shown as a chat row if their type maps to a card, and
        // their ext string is parsed for online-count data.
        dispatchMessage(data);
        dispatchExtension(data);
    }

    private void dispatchMessage(MessageData data) {
        // Message.obtain takes a message object from Android's pool instead of allocating one per
        // chat line.
        Message msg = Message.obtain();
        msg.obj = data;
        msg.what = MSG_MESSAGE;
        workHandler.sendMessage(msg);
    }

    private void dispatchExtension(MessageData data) {
        String strExt = data.getExt();
        // An empty ext string, or one that MessageDataExt.parse turns into null, produces no count
        // update.
        if (!TextUtils.isEmpty(strExt)) {
            MessageDataExt messageExt = MessageDataExt.parse(strExt);
            if (messageExt != null) {
                Message extMsg = Message.obtain();
                extMsg.obj = messageExt;
                extMsg.what = MSG_ONLINE;
                workHandler.sendMessage(extMsg);
            }
        }
    }

    @Override
    public void onJoinSuccess(MessageData data) {
        DLog.debug("onJoinSuccess",data);
    }

    @Override
    public void onJoinFailed(MessageData message, MessageException e) {
        DLog.debug("onJoinFailed",message);
        // The room shows the failure in place of its messages, and a tap on it joins again.
        post(() -> viewHolder.stateLayout.showError(v -> {
            // Inside the error view's tap handler, the content comes back first and then joinRoom
            // retries with the stored roomId, so another failure shows the error again.
            viewHolder.stateLayout.showContent();
            joinRoom(roomId);
        }));
    }

    @Override
    public void onConnectionFailed(MessageException e) {
        // Connection failures are reported with a null message, and shown as a failed join.
        onJoinFailed(null,e);
    }

    @Override
    public void onConnectionSuccess() {
        DLog.log("onConnectionSuccess");
    }


    @Override
    public View getChatView() {
        // The layout itself is the view that the host embeds.
        return this;
    }
}
