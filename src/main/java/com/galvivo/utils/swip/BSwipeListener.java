package com.galvivo.utils.swip;

/**
 * Told about a page's swipe-back gesture.
 */
public interface BSwipeListener {
    void onSwipeStarted();

    /**
     * @param scrollPercent how far the page has moved out, 0 to 1
     * @param edgeFlag      the page's offset in pixels
     */
    void onSwipeScrolled(float scrollPercent, int edgeFlag);

    /**
     * The page has been swiped out completely.
     */
    void onSwipeClosed();
}
