/*
 * Renders one outgoing chat message as a card. It binds exactly as ChatReceivedItemCard does and
 * differs only in the chat_send_item_card layout it inflates.
 */
package com.galvivo.chat.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.chat.R;
import com.galvivo.chat.net.MessageImageLoader;
import com.galvivo.plugin.chat.MessageData;

import java.net.URLDecoder;

public class ChatSendItemCard extends AbsCardItemView {
    private ViewHolder viewHolder;
    private MessageData messageData;

    public ChatSendItemCard(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View rootView) {
        viewHolder = new ViewHolder(rootView);
    }

    @Override
    public void bindData(CardItemData data) {
        // The card item's payload must be a MessageData, or the cast throws ClassCastException.
        messageData = (MessageData) data.getData();
        // The nickname and the appended colon are URL-decoded together, so a nickname such as
        // 'a%20b' shows as 'a b:'.
        viewHolder.name.setText(URLDecoder.decode(messageData.getSender().getNickname()+":"));
        viewHolder.msg.setText(messageData.getContent());
        MessageImageLoader.loadImage(viewHolder.thumb,messageData.getSender().getAvatar());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_send_item_card;
    }

    class ViewHolder{
        ImageView thumb;
        TextView name;
        TextView msg;

        ViewHolder(View rootView) {
            this.thumb = rootView.findViewById(R.id.iv_thumb);
            this.name = rootView.findViewById(R.id.tv_name);
            this.msg = rootView.findViewById(R.id.tv_msg);
        }

    }
}
