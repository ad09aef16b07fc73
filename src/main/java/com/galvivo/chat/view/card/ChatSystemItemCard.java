/*
 * Renders a system notice as a single-text card, showing only the message content and no sender or
 * avatar.
 */
package com.galvivo.chat.view.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.chat.R;
import com.galvivo.plugin.chat.MessageData;

import java.net.URLDecoder;

public class ChatSystemItemCard extends AbsCardItemView {
    private ViewHolder viewHolder;
    private MessageData messageData;

    public ChatSystemItemCard(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View rootView) {
        viewHolder = new ViewHolder(rootView);
    }

    @Override
    public void bindData(CardItemData data) {
        messageData = (MessageData) data.getData();
        // Unlike the tip card, the body itself is URL-decoded, so escaped content displays as
        // plain text. A '+' in the content shows as a space, and a malformed escape throws.
        viewHolder.msgView.setText(URLDecoder.decode( messageData.getContent()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_system_item_card;
    }

    class ViewHolder{

        TextView msgView;

        ViewHolder(View rootView) {
            this.msgView = rootView.findViewById(R.id.tv_msg);
        }
    }
}
