/*
 * Hosts the emoji keyboard as a two-page pager, with EmojiIndexView as the page tab. initView
 * builds an EmojiGridPager for emoji sets 1 and 2 and hands the list to the host. Each page's tag
 * carries a name, 'tag1' or 'tag2', which EmojiIndexView matches to pick its icon, and the emoji
 * set that the grid lists. The target edit text is stored here and pushed to every grid page,
 * whether the pages exist yet or not.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.chat.R;
import com.galvivo.chat.view.emoji.icons.Emojicon;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.IPagerLayout;
import com.galvivo.views.view_pager.PagerHostLayout;

import java.util.ArrayList;

public class EmojiHostLayout extends PagerHostLayout<EmojiIndexView> {

    private EmojiconEditText editText;

    public EmojiHostLayout(Context context) {
        super(context);
    }

    public EmojiHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        if(pagerLayouts==null){
            pagerLayouts=new ArrayList<>();
        }
        // Insertion order is page order: set 1 first, set 2 second.
        pagerLayouts.add(createPager(1));
        pagerLayouts.add(createPager(2));
        setPagerLayouts(pagerLayouts);
    }

    private IPagerLayout createPager(int tag){
        EmojiGridPager page=new EmojiGridPager(getContext());
        PagerTag pagerTag=new PagerTag("tag"+tag, Emojicon.getEmojicons(tag));
        page.setPagerTag(pagerTag);
        // Gets whatever editText holds at this point, which is null if setEditText has not run
        // yet. setEditText fills it in later.
        page.setEditText(editText);
        return page;
    }

    public void setEditText(EmojiconEditText editText){
        this.editText=editText;

        // Before initView has built any pages, the edit text is only stored, and createPager reads
        // it then.
        if (pagerLayouts == null || pagerLayouts.isEmpty()) {
            return;
        }

        for(int i=0;i<pagerLayouts.size();i++){
            // Pages that are not an EmojiGridPager are skipped.
            if(pagerLayouts.get(i) instanceof EmojiGridPager){
                EmojiGridPager emojiGridPager= (EmojiGridPager) pagerLayouts.get(i);
                emojiGridPager.setEditText(editText);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.emoji_host_layout;
    }
}
