package com.galvivo.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Shows a number with two decimals; with animate it counts up from 0 to the number.
 */
public class RollingNumberTextView extends AppCompatTextView {

    private ValueAnimator animator;

    public RollingNumberTextView(Context context) {
        super(context);
    }

    public RollingNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollingNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumber(float number, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            setText(format(number));
            return;
        }
        animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(format((Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }

    private static String format(float number) {
        return String.format(Locale.US, "%.2f", number);
    }
}
