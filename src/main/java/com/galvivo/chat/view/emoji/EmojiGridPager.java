/*
 * Shows one category of emoji as a six-column grid and types the tapped one into an attached edit
 * text. The emoji set arrives inside the PagerTag, so loading is local. setupViews or setPagerTag
 * asks the list helper to load, parseCards turns the tag's Emojicon array into card items, and
 * ChatCardFactory builds the cards. Refresh, load-more and the request URL are all switched off,
 * and taps do nothing until setEditText is called.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.chat.R;
import com.galvivo.chat.view.ChatCardFactory;
import com.galvivo.chat.view.emoji.icons.Emojicon;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridPager extends PagerListLayout {

    private EmojiconEditText editText;

    public EmojiGridPager(Context context) {
        super(context);
    }

    @Override
    public void setPagerTag(PagerTag tag) {
        super.setPagerTag(tag);
        // the emojis come with the tag, so the list is loaded locally right away (once the list
        // is set up; until then setupViews loads them)
        if (listHelper != null) {
            listHelper.loadData(null, true);
        }
    }

    @Override
    public void setupViews() {
        listHelper.loadData(null, true);
    }

    @Override
    public List<CardItemData> parseCards(String resp) {
        List<CardItemData> data=new ArrayList<>();
        // The response string is ignored. Without a tag or an emoji array the result is an empty
        // list, and the grid shows nothing.
        if(pagerTag!=null&&pagerTag.obj!=null){
            Emojicon[] emojicons=(Emojicon[])pagerTag.obj;
            for (int i = 0; i <emojicons.length ; i++) {
                // Each emoji becomes a card item of type 2 for ChatCardFactory, kept in array
                // order.
                data.add(new CardItemData(2,emojicons[i]));
            }
        }
        return data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.emoji_grid_pager;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return ChatCardFactory.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // With six cells per row, 20 emojis fill three full rows plus two cells of a fourth.
        return new GridLayoutManager(getContext(),6,GridLayoutManager.VERTICAL, false);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onCardClick(int position, Object item, AbsCardItemView view) {
        super.onCardClick(position, item, view);
        // Taps are ignored until setEditText has supplied a target, and a null item is never cast.
        if(item!=null&&editText!=null){
            Emojicon emojicon= (Emojicon) item;

            if(editText.getText()==null){
                editText.setText("");
            }

            // The emoji goes in at the start of the current selection, so any selected text is
            // kept and follows it. The insert changes the Editable, which fires
            // EmojiconEditText.onTextChanged and re-runs its emoji span update.
            int start=editText.getSelectionStart();
            editText.getText().insert(start,emojicon.getEmoji());
        }
    }

    public void setEditText(EmojiconEditText editText){
        this.editText=editText;
    }
}
