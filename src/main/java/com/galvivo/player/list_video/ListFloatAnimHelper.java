/*
 * Animates a view between a start size and position and a recorded end size and position, in both
 * directions, using translation and layout params. recordLayout captures the end size, screen
 * position and translation offset; animateEnter moves from the start toward that offset while
 * growing to the end size, and animateExit plays the reverse starting from the stored
 * displacement. Each run lasts 600 ms, keeps animating true while running and calls the listener
 * at the end, and setEnterEnabled or setExitEnabled can make either direction a no-op.
 */
package com.galvivo.player.list_video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ListFloatAnimHelper {
    private Activity activity;

    /**
     * True from animation start to end, letting callers avoid starting an overlapping transition.
     */
    public boolean animating = false;
    private int startWidth = 0;
    private int startHeight = 0;
    private int endWidth = 0;
    private int endHeight = 0;
    /**
     * Screen coordinates; the difference between current and initial is the distance a transition
     * covers.
     */
    private int[] initialLocation = new int[2];
    private int[] currentLocation = new int[2];
    /**
     * Translation reached at the end of the enter transition, used as the starting translation for
     * exit.
     */
    private float[] displacement = new float[2];
    private float originalX;
    private float originalY;
    private boolean enterEnabled = true;
    private boolean exitEnabled = true;

    /**
     * Milliseconds, shared by enter and exit.
     */
    private final int animDuration = 600;

    public ListFloatAnimHelper(Activity activity) {
        this.activity = activity;
    }

    public interface OnTransformStateListener {
        void onTransformEnd();
    }

    /**
     * Must be called once the view sits at its end position and before either animation, since
     * both read what it stores. Example: initial (0,200), current (40,800) and original
     * translation (0,0) give a displacement of (40,600).
     */
    public void recordLayout(View view) {
        endWidth = view.getWidth();
        endHeight = view.getHeight();
        view.getLocationOnScreen(currentLocation);
        int distanceX = currentLocation[0] - initialLocation[0];
        int distanceY = currentLocation[1] - initialLocation[1];
        displacement[0] = originalX + distanceX;
        displacement[1] = originalY + distanceY;
    }

    public void animateEnter(final View view, final OnTransformStateListener listener) {
        if (!enterEnabled)
            return;
        //偏移量的大小
        final int distanceX = currentLocation[0] - initialLocation[0];
        final int distanceY = currentLocation[1] - initialLocation[1];

        // factor runs from 0 to 1; at 0.5 a width moving from 200 to 600 px is 400 px.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float factor = (float) valueAnimator.getAnimatedValue();
                view.setTranslationX(originalX + distanceX * factor);
                view.setTranslationY(originalY + distanceY * factor);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = (int) (startWidth + (endWidth - startWidth) * factor);
                lp.height = (int) (startHeight + (endHeight - startHeight) * factor);
                view.setLayoutParams(lp);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                // The listener runs before the translation is reset, so it still sees the view at
                // its animated offset.
                listener.onTransformEnd();
                // Resetting to 0 leaves the view placed by its layout position alone.
                view.setTranslationX(0);
                view.setTranslationY(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });
        animator.setDuration(animDuration);
        // Repeat mode matters only with a repeat count, which stays at its default of 0, so the
        // animation plays once.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    public void animateExit(final View view, final OnTransformStateListener listener) {
        if (!exitEnabled)
            return;
        // Reversed distance, so exit travels back over the same span that enter covered.
        final int distanceX = initialLocation[0] - currentLocation[0];
        final int distanceY = initialLocation[1] - currentLocation[1];

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float factor = (float) valueAnimator.getAnimatedValue();
                view.setTranslationX(displacement[0] + distanceX * factor);
                view.setTranslationY(displacement[1] + distanceY * factor);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // Size interpolates from the end size back to the start size.
                lp.width = (int) (endWidth + (startWidth - endWidth) * factor);
                lp.height = (int) (endHeight + (startHeight - endHeight) * factor);
                view.setLayoutParams(lp);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                // Unlike enter, the final translation is kept after exit ends.
                listener.onTransformEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });
        animator.setDuration(animDuration);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    /**
     * When disabled, animateEnter returns at once and its listener is never called.
     */
    public void setEnterEnabled(boolean enterEnabled) {
        this.enterEnabled = enterEnabled;
    }

    public void setExitEnabled(boolean exitEnabled) {
        this.exitEnabled = exitEnabled;
    }
}
