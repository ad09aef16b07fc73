/*
 * A lazily created singleton with view-tree helpers for the floating list player. Upward searches
 * go from a view to the float item, to the RecyclerView child that contains it, and to the
 * RecyclerView itself, each limited to ten views. It also offers a direct-child membership test
 * and a coarse visibility test. The two Rects are reused by every isVisibleEnough call, so
 * concurrent calls would share them.
 */
package com.galvivo.player.list_video;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Utility class
 * 判断悬浮播放器是否在列表显示区内，并查找列表相关的 View
 */

public class ListFloatViewHelper {
    static private ListFloatViewHelper instance;
    private Rect childRect = new Rect();
    private Rect parentRect = new Rect();

    public static ListFloatViewHelper getInstance(){
        if (instance == null){
            synchronized (ListFloatViewHelper.class){
                if (instance == null){
                    instance = new ListFloatViewHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Treats the child's translation as its position inside the parent and returns false only
     * when, on some side, the overlap is under 1% of the parent's width or height. E.g. in a
     * 1080x1920 list, a 600-high child at translation y -590 overlaps by 10 px, which is below
     * 19.2, so it returns false.
     */
    public boolean isVisibleEnough(View parent, final View child) {

        parentRect.top = 0;parentRect.left=0;
        parentRect.right = parent.getWidth();
        parentRect.bottom = parent.getHeight();

        // 子 View 的位置取自其平移量
        childRect.top = (int) child.getTranslationY();
        childRect.left = (int) child.getTranslationX();
        childRect.bottom = (int) child.getTranslationY() + child.getHeight();
        childRect.right = (int) child.getTranslationX() + child.getWidth();


        // 以父 View 宽高的 1% 作为阈值
        float v1 = parentRect.width() / 100.0f;
        float v2 = parentRect.height() / 100.0f;
        if(childRect.bottom - parentRect.top < v2){
            return false;
        }
        if(parentRect.bottom - childRect.top < v2){
            return false;
        }
        if(parentRect.right - childRect.left < v1){
            return false;
        }
        if(childRect.right - parentRect.left < v1){
            return false;
        }
        return true;

    }

    /**
     * 向上最多查找 10 层，寻找实现 IListFloatItemInterface 的 View
     */
    public IListFloatItemInterface findFloatItem(View itemView, int deep){
        // The view itself is checked first, so a view implementing the interface is returned
        // directly. Starting from deep 0, the view and up to 9 ancestors are examined; otherwise,
        // or at the root, the result is null.
        if(itemView == null){
            return null;
        }
        deep ++;
        if(deep > 10){
            return null;
        }
        if(itemView instanceof IListFloatItemInterface){
            return (IListFloatItemInterface) itemView;
        }
        return itemView.getParent() instanceof View ? findFloatItem((View) itemView.getParent(),deep) : null;
    }

    /**
     * Returns the first view on the way up whose parent is a RecyclerView, which is the list item
     * holding the anchor, within the same ten-view limit.
     */
    public View findItemView(View floatAnchorView, int deep){
        if(floatAnchorView == null){
            return null;
        }
        deep ++;
        if(deep > 10){
            return null;
        }
        if(floatAnchorView.getParent() instanceof RecyclerView){
            return floatAnchorView;
        }
        return floatAnchorView.getParent() instanceof View ? findItemView((View) floatAnchorView.getParent(),deep) : null;
    }

    /**
     * Same walk as findItemView, but returns that RecyclerView parent instead of the item.
     */
    public View findRecyclerView(View floatAnchorView, int deep){
        if(floatAnchorView == null){
            return null;
        }
        deep ++;
        if(deep > 10){
            return null;
        }
        if(floatAnchorView.getParent() instanceof RecyclerView){
            return (RecyclerView) floatAnchorView.getParent();
        }
        return floatAnchorView.getParent() instanceof View ? findRecyclerView((View) floatAnchorView.getParent(),deep) : null;
    }

    /**
     * Compares by identity against the currently attached children only, so an item view that has
     * been detached counts as absent.
     */
    public boolean containsChild(RecyclerView recyclerView, View childView){
        for (int i = 0; i < recyclerView.getChildCount(); i++){
            View view = recyclerView.getChildAt(i);
            if(view == childView){
                return true;
            }
        }
        return false;
    }
}
