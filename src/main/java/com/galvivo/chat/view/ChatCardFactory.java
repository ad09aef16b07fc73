/*
 * Supplies the card views for ChatAdapter from one lazily created shared instance. The adapter's
 * view type picks the card class, and any type without a case falls back to an empty card.
 */
package com.galvivo.chat.view;

import android.content.Context;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.EmptyCardImpl;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.chat.view.card.ChatReceivedItemCard;
import com.galvivo.chat.view.card.ChatSendItemCard;
import com.galvivo.chat.view.card.ChatSystemItemCard;
import com.galvivo.chat.view.card.ChatTipItemCard;
import com.galvivo.chat.view.card.EmojinItemCard;

public class ChatCardFactory implements ICardItemFactory {

    private static ChatCardFactory instance;

    /**
     * The first null check avoids locking once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from creating two factories.
     */
    public static ChatCardFactory getInstance() {
        if (instance == null) {
            synchronized (ChatCardFactory.class) {
                if (instance == null) {
                    instance = new ChatCardFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public ICardItemView create(Context context, int viewType) {
        // Delegates to createCard, so callers that need the concrete AbsCardItemView type can call
        // createCard directly.
        return createCard(context,viewType);
    }

    public AbsCardItemView createCard(Context context, int viewType) {
        switch (viewType) {
            case 2:
                return new EmojinItemCard(context);
            case 3:
                return new ChatReceivedItemCard(context);
            case 4:
                return new ChatSendItemCard(context);
            case 5:
                return new ChatSystemItemCard(context);
            case 6:
                return new ChatTipItemCard(context);

        }
        return new EmptyCardImpl(context);
    }
}
