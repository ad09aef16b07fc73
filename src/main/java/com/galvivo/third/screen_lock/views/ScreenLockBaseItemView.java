/*
 * Base for lock-screen items that animate between their laid-out state and a target state supplied
 * by the subclass. Alpha and scale are captured once during construction, and position on every
 * layout pass. applyProgress interpolates linearly between these values and getTargetModel(), and
 * applies only the properties whose target differs.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 锁屏可滑动条目基类
 */

public abstract class ScreenLockBaseItemView extends ScreenLockBaseLayout {

    public ScreenLockBaseItemView(Context context) {
        super(context);
        initLayout();
    }

    public ScreenLockBaseItemView(Context context, AttributeSet set) {
        super(context, set);
        initLayout();
    }

    public ScreenLockBaseItemView(Context context, AttributeSet set,
                                  int defaultStyle) {
        super(context, set, defaultStyle);
        initLayout();
    }

    // 初始属性记录
    protected AttrsModel initialAttrs = new AttrsModel();

    // 当前属性记录
    protected AttrsModel currentAttrs = new AttrsModel();

    public class AttrsModel {
        /**
         * Float.MAX_VALUE marks a translation as unset; applyProgress skips any axis whose target
         * still holds it.
         */
        public float translationX = Float.MAX_VALUE;
        public float translationY = Float.MAX_VALUE;
        public float alpha = 1;
        public float scaleX = 1;
        public float scaleY = 1;

        public AttrsModel() {
        }

        public AttrsModel(float translationX, float translationY) {
            this.translationX = translationX;
            this.translationY = translationY;
        }
    }

    /**
     * Runs after this class's field initializers, so initialAttrs already exists here.
     */
    private void initLayout() {
        initialAttrs.alpha = getAlpha();
        initialAttrs.scaleX = getScaleX();
        initialAttrs.scaleY = getScaleY();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // initialAttrs is still null if a layout pass happens while the ScreenLockBaseLayout
        // constructor runs, because field initializers run only after that constructor returns.
        if (initialAttrs != null) {
            // Stores the laid-out left and top in the parent, not the current translation.
            initialAttrs.translationX = getLeft();
            initialAttrs.translationY = getTop();
        }
    }


    /**
     * 根据过渡动画进度值 {0-1} 设置属性
     *
     * @param progress {0-1}
     */
    public void applyProgress(float progress) {
        AttrsModel targetAttrs = getTargetModel();
        if (initialAttrs == null || targetAttrs == null)
            return;
        // Translation is a delta from the laid-out position; with an initial left of 100, a target
        // of 300 and progress 0.25, translationX is 50. Alpha from 1 towards 0 at the same
        // progress gives 0.75.
        currentAttrs.translationX = (targetAttrs.translationX - initialAttrs.translationX) * progress;
        currentAttrs.translationY = (targetAttrs.translationY - initialAttrs.translationY) * progress;
        currentAttrs.alpha = initialAttrs.alpha + (targetAttrs.alpha - initialAttrs.alpha) * progress;
        currentAttrs.scaleX = initialAttrs.scaleX + (targetAttrs.scaleX - initialAttrs.scaleX) * progress;
        currentAttrs.scaleY = initialAttrs.scaleY + (targetAttrs.scaleY - initialAttrs.scaleY) * progress;

        // Only properties whose target differs are written, so values set elsewhere are left
        // alone.
        if (targetAttrs.translationX - initialAttrs.translationX != 0 && targetAttrs.translationX != Float.MAX_VALUE) {
            setTranslationX(currentAttrs.translationX);
        }
        if (targetAttrs.translationY - initialAttrs.translationY != 0 && targetAttrs.translationY != Float.MAX_VALUE) {
            setTranslationY(currentAttrs.translationY);
        }
        if (targetAttrs.alpha - initialAttrs.alpha != 0) {
            setAlpha(currentAttrs.alpha);
        }
        if (targetAttrs.scaleX - initialAttrs.scaleX != 0) {
            setScaleX(currentAttrs.scaleX);
        }
        if (targetAttrs.scaleY - initialAttrs.scaleY != 0) {
            setScaleY(currentAttrs.scaleY);
        }
    }

    /**
     * 获取要变换到的目标状态
     *
     * @return {@link AttrsModel}
     */
    protected abstract AttrsModel getTargetModel();

}
