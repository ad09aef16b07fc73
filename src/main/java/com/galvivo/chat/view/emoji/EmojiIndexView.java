/*
 * Draws the icon tab for one emoji page. The tag's name chooses the icon, and page selection
 * recolours it with a tint.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.chat.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class EmojiIndexView extends PagerTitleView {

    /**
     * Set in initView, and both onSetPagerTag and onPageSelected dereference it.
     */
    private ViewHolder mViewHolder;

    public EmojiIndexView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mViewHolder=new ViewHolder(this);
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        // Only 'tag1' and 'tag2' are recognised. Any other name leaves the image that the layout
        // supplies.
        if(TextUtils.equals(tag.name,"tag1")){
            mViewHolder.icon.setImageResource(R.drawable.chat_icon_emoji_people);
        }
        if(TextUtils.equals(tag.name,"tag2")){
            mViewHolder.icon.setImageResource(R.drawable.chat_icon_emoji_nature);
        }
    }

    @Override
    public void onPageSelected(Boolean isSelected, PagerTag pagerTag) {
        // These are opaque ARGB tints, the first for the selected page and the grey one for the
        // others. A null isSelected throws on unboxing.
        mViewHolder.icon.setColorFilter(isSelected?0xffe9463c:0xff909090);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.emoji_index_view;
    }

    static class ViewHolder{
        ImageView icon;

        ViewHolder(View rootView) {
            this.icon = rootView.findViewById(R.id.tv_title);
        }
    }
}
