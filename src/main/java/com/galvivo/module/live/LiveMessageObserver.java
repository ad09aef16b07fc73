/*
 * Bridges chat-room callbacks to on-screen danmu. Connection and join callbacks only log;
 * received, sent and event messages all go through notifyMessage, which posts the MessageData to
 * danmuHandler with what 0 and may run the COMMENT_LIVE task. The handler then calls back into
 * handleWorkMessage, which turns result-type-1 messages into short coloured danmu through the
 * provider fetched at construction.
 */
package com.galvivo.module.live;

import android.graphics.Color;
import android.os.Message;

import com.galvivo.module.task.TaskHelper;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;

public class LiveMessageObserver implements IMessageObserver, WorkHandler.IWorkHandler {

    /**
     * Created with this object as its IWorkHandler, so messages sent through it come back to
     * handleWorkMessage.
     */
    private WorkHandler danmuHandler = new WorkHandler (this);
    /**
     * Looked up once when the observer is built, and handleWorkMessage calls it without a null
     * check, so the provider must be registered before this observer is created.
     */
    private IDanmuManagerProvider danmuManager = (IDanmuManagerProvider) ComponentManager.getInstance ().getProvider (IDanmuManagerProvider.class);

    @Override
    public void onConnectionFailed(MessageException fail) {
        DLog.log ("ActivityLive", "onConnectionError");
    }

    @Override
    public void onConnectionSuccess() {
        DLog.log ("ActivityLive", "onConnectionSuccess");
    }

    @Override
    public void onJoinFailed(MessageData userJoinMessage, MessageException fail) {
        DLog.log ("ActivityLive", "onJoinFailed");
    }

    @Override
    public void onJoinSuccess(MessageData userJoinMessage) {
        DLog.log ("ActivityLive", "onJoinSuccess");
    }


    @Override
    public void onMessageReceived(MessageData message) {
        DLog.log ("ActivityLive", "onMessageReceived");

        notifyMessage (message);
    }

    @Override
    public void onMessageSent(MessageData message) {
        DLog.log ("ActivityLive", "onMessageSent");

        notifyMessage (message);
    }

    @Override
    public void onMessageEvent(MessageData message) {
        DLog.log ("ActivityLive", "onMessageEvent");

        notifyMessage (message);
    }

    private void notifyMessage(MessageData message){
        // Message.obtain reuses a pooled Message; what 0 is the only code handleWorkMessage acts
        // on.
        Message m  = Message.obtain ();
        m.what = 0;
        m.obj = message;
        danmuHandler.sendMessage (m);

        // Only messages with ownership 1 and type 1 run the COMMENT_LIVE task, and they run it on
        // the calling thread, not through the handler.
        if(message.getOwnership() == 1 && message.getResultType() == 1) {
            TaskHelper.getInstance ().runTask (TaskHelper.TaskType.COMMENT_LIVE);
        }
    }

    @Override
    public void handleWorkMessage(Message msg) {
        if(msg.what == 0){
            MessageData mData = (MessageData) msg.obj;
            if(mData.getResultType() == 1){
                String text = mData.getContent ();
                // Short text is kept whole: a 25-character message becomes its first 19
                // characters, while one of exactly 20 is kept as is.
                if(text.length () > 20){
                    text = text.substring (0,19);
                }
                // Ownership 1 (own) is drawn red; every other is drawn light grey.
                int color = mData.getOwnership() == 1?Color.RED:0xFFDADADA;
                danmuManager.sendInstant (text,color);
            }
        }
    }
}
