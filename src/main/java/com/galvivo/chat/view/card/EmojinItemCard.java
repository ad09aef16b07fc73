/*
 * Shows one emoji in a grid cell and reports taps on it. bindData keeps the Emojicon from the card
 * item and displays its character. A click anywhere on the card dispatches that Emojicon as event
 * 0.
 */
package com.galvivo.chat.view.card;

import android.content.Context;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.chat.R;
import com.galvivo.chat.view.emoji.EmojiconTextView;
import com.galvivo.chat.view.emoji.icons.Emojicon;

public class EmojinItemCard extends AbsCardItemView implements View.OnClickListener {

    private EmojiconTextView emojiText;
    private Emojicon emojicon;

    public EmojinItemCard(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View rootView) {
        emojiText= rootView.findViewById(R.id.emoji_text);
        // The listener sits on the card itself rather than the text view, so the whole cell is
        // tappable.
        setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.emojin_item_view;
    }

    @Override
    public void bindData(CardItemData data) {
        emojicon= (Emojicon) data.getData();
        emojiText.setText(emojicon.getEmoji());
    }

    @Override
    public void onClick(View view) {
        // A click before bindData dispatches a null emojicon.
        dispatchEvent(0,emojicon);
    }
}
