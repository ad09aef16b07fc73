/*
 * Renders a tip message as a single-text card using the chat_tip_item_card layout.
 */
package com.galvivo.chat.view.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.chat.R;
import com.galvivo.plugin.chat.MessageData;

public class ChatTipItemCard extends AbsCardItemView {

    private ViewHolder viewHolder;
    private MessageData messageData;

    public ChatTipItemCard(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View rootView) {
        viewHolder = new ViewHolder(rootView);
    }

    @Override
    public void bindData(CardItemData data) {
        messageData = (MessageData) data.getData();
        // The content is shown exactly as stored, with no URL decoding. A '%20' in the text
        // therefore stays visible as is, unlike on the system card.
        viewHolder.msgView.setText(  messageData.getContent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_tip_item_card;
    }

    class ViewHolder{
        TextView msgView;

        ViewHolder(View rootView) {

            this.msgView = rootView.findViewById(R.id.tv_msg);
        }
    }
}
