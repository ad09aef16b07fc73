package com.galvivo.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galvivo.utils.system.CommonTools;
import com.galvivo.utils.system.SystemProperty;

import java.util.LinkedList;
import java.util.List;

/**
 * Detects the soft keyboard by comparing the window's visible height with the full screen side for
 * the current orientation.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();

    private final View contentView;
    private int previousHeight;
    private int screenLongSide;
    private int screenShortSide;
    private int navigationBarHeight;
    private boolean adjustPadding;
    private boolean keyboardVisible;


    /**
     * Constructor.
     *
     * @param activity The Activity whose soft keyboard state to track.
     */
    public SoftKeyboardStateHelper(Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;

        navigationBarHeight = SystemProperty.getNavigationBarHeight(activity);

        // Both sides are kept so the expected height can follow rotation without re-reading the
        // metrics.
        screenLongSide = Math.max(width, height);
        screenShortSide = Math.min(width, height);

        // The first child of android.R.id.content. addListener needs it non-null, but
        // onGlobalLayout skips work when it is null.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Called when the global view tree layout has changed and the visible area
     * of the window has changed. This callback is used to:
     * <ul>
     * <li>Determine whether the soft keyboard is visible or hidden</li>
     * <li>Calculate the height of the soft keyboard</li>
     * </ul>
     */
    @Override
    public void onGlobalLayout() {
        int currentHeight = getVisibleHeight();

        // Make sure that we have an valid contentView.
        if ((contentView != null) && (currentHeight != previousHeight)) {
            // The full screen height for the current orientation is the short side in landscape
            // and the long side in portrait.
            int visiHeight = CommonTools.isLandscape(contentView.getContext()) ? screenShortSide : screenLongSide;

            // Calculate keyboard height.
            int keyboardHeight = visiHeight - currentHeight;

            // Determine keyboard visibility.
            if (keyboardHeight > (visiHeight / 4)) {
                // Listeners are notified only on a change of state, not on every layout pass.
                if (keyboardVisible == false) {
                    notifyKeyboardShown(keyboardHeight);
                    keyboardVisible = true;
                }
            } else {
                if (keyboardVisible == true) {
                    notifyKeyboardHidden();
                    keyboardVisible = false;
                }
            }

            // This lets content view remain visible when soft keyboard is
            // displayed by extending the padding to the bottom of the content
            // view.
            if (adjustPadding) {
                contentView.setPadding(0, 0, 0, getKeyboardPadding());
            }

            // Only a change in visible height triggers the next check.
            previousHeight = currentHeight;
        }
    }

    public int getKeyboardPadding() {
        // The hidden height plus the navigation bar. For example, 1920 - 1100 + 126 = 946.
        return (CommonTools.isLandscape(contentView.getContext()) ? screenShortSide : screenLongSide) - getVisibleHeight() + navigationBarHeight;
    }

    private int getVisibleHeight() {
        int currentHeight = 0;

        if (contentView != null) {
            // Calculate current (visible) height of the display.
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            currentHeight = rect.bottom - rect.top;
        }

        return currentHeight;
    }

    /**
     * Add a new SoftKeyboardStateListener for change notifications.
     */
    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);

        // register global layout listener.
        keyboardVisible = false;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Remove a SoftKeyboardStateListener.
     */
    public void removeListener(SoftKeyboardStateListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }

        listeners.remove(listener);

        // The layout listener is detached only when the last listener is removed.
        if (listeners.size() == 0) {
            if (contentView != null && contentView.getViewTreeObserver() != null) {
                // removeOnGlobalLayoutListener exists only from API 16 on
                if (Build.VERSION.SDK_INT >= 16)
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }

    /**
     * Notify listeners.
     */
    private void notifyKeyboardShown(int keyboardHeight) {
        // Notify listeners of new keyboard height.
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    /**
     * Notify listeners.
     */
    private void notifyKeyboardHidden() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public interface SoftKeyboardStateListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }
}
