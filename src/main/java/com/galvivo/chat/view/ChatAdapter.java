/*
 * Turns chat MessageData objects into RecyclerListAdapter rows. Each message is mapped to a view
 * type, wrapped in a CardItemData and appended, and ChatCardFactory later builds the card view for
 * that type. Messages whose type maps to -1 are dropped silently, so they never reach the list.
 */
package com.galvivo.chat.view;

import android.content.Context;

import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.utils.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerListAdapter {

    public ChatAdapter(Context context) {
        super(context);
        setCardFactory(ChatCardFactory.getInstance());
    }

    public void addMessage(MessageData message) {
        // Wrapping the single message in a list reuses the batch path, including its filtering.
        List<MessageData> list = new ArrayList<>();
        list.add(message);
        addMessages(list);
    }

    public void addMessages(List<MessageData> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        List<CardItemData> itemList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            int viewType = getViewType(list.get(i));
            // Skipping -1 here means a batch of three messages with one unknown type adds only two
            // rows, kept in their original order.
            if (viewType != -1) {
                CardItemData cardItem = new CardItemData();
                cardItem.setType(viewType);
                cardItem.setData(list.get(i));
                itemList.add(cardItem);
            }
        }
        addItems(itemList);
    }

    /**
     * Type 1 splits by ownership: 0 (received) gives 3 and 1 (sent) gives 4. Type 0 gives 5 and
     * type 4 gives 6. Anything else gives -1, including type 1 with any other direction.
     */
    private int getViewType(MessageData message) {
        int viewType = -1;
        if(message.getResultType()==1){
            if(message.getOwnership()==0){
                viewType= 3;//接受他人消息
            }else if(message.getOwnership()==1){
                viewType =4;//发送消息
            }

        }else if (message.getResultType() == 0) {
            viewType =5; //系统消息
        }else if (message.getResultType() == 4){
            viewType=6;//提示类消息
        }
        return viewType;
    }

}
