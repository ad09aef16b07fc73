/*
 * Keeps a static stack of swipe-back pages, at most one per activity when created through these
 * methods, in the order they were started. Pages are matched to activities by reference. The page
 * directly below another is its previous page, which BRelateSlider moves during a swipe. A page
 * stays in the stack, holding its activity, until removePage is called for that activity.
 */
package com.galvivo.utils.swip;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Stack;

public class BSwipeBackHelper {
    private static final Stack<BSwipeBackPage> pageStack = new Stack();


    public static void startSwipeBack(@NonNull Activity activity_) {
        BSwipeBackPage pagex = findPage(activity_);
        if (null == pagex) {
            // A new page always goes on top, so start order decides which page counts as previous.
            pagex = pageStack.push(new BSwipeBackPage(activity_));
        }
        pagex.startSwipeBack();
    }

    public static void stopSwipeBack(@NonNull Activity activity_) {
        BSwipeBackPage pagex = findPage(activity_);
        if (null != pagex) {
            pagex.stopSwipeBack();
        }
    }

    public static void removePage(Activity activity_) {
        if (null == pageStack || null == activity_) return;
        BSwipeBackPage pagex = findPage(activity_);
        if (null != pagex) {
            pageStack.remove(pagex);
            pagex.activity = null;
        }
    }

    /**
     * @param self_ 当前页面
     * @return 上一个页面
     */
    public static BSwipeBackPage getPreviousPage(BSwipeBackPage self_) {
        if (null != pageStack) {
            // indexOf gives -1 for a page not in the stack and 0 for the bottom one; both return
            // null.
            int selfIndex = pageStack.indexOf(self_);
            if (selfIndex > 0) {
                return pageStack.get(selfIndex - 1);
            }
        }
        return null;
    }

    public static BSwipeBackPage getOrCreatePage(Activity activity_) {
        BSwipeBackPage page = findPage(activity_);
        if (page == null && null != activity_) {
            // Creating a page this way also starts swipe-back on it.
            BSwipeBackHelper.startSwipeBack(activity_);
            page = findPage(activity_);
        }
        return page;
    }

    private static BSwipeBackPage findPage(Activity activity_) {
        if (null != pageStack) {
            for (BSwipeBackPage tmp : pageStack) {
                // Compares by identity, scanning from the bottom of the stack.
                if (tmp.activity == activity_) {
                    return tmp;
                }
            }
        }
        return null;
    }
}
