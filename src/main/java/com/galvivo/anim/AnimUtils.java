/*
 * Builds and starts short view animations: scale pop-ins, fades, rotations, a horizontal slide,
 * and a height change driven by a ValueAnimator. The tween helpers wrap their animation in an
 * AnimationSet, start it on the view, and pass start and end events to an optional AnimListener.
 * animateHeight instead writes each animated value into the view's layout params and reports
 * progress through the same listener. decelerateSpin only acts on a view whose current animation
 * is a RotateAnimation, such as one from spinRepeatedly, and swaps it for one slowing turn at its
 * next repeat.
 */
package com.galvivo.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;

public class AnimUtils {

	/**
	 * Callback base with empty defaults, so callers override only the events they need. onProgress
	 * is called only by animateHeight, with the current height in pixels.
	 */
	public static abstract class AnimListener {
		public void onEnd(View view) {

		}

		public void onProgress(View view, int value) {

		}

		public void onStart(View view) {

		}
	}

	/**
	 * Scales the view from 80% to 100% around its centre over 200 ms. The listener may be null.
	 * The return value is the inner ScaleAnimation, not the set that is actually started.
	 */
	public static Animation popIn(final View view, final AnimListener listener) {
		ScaleAnimation alphaAnimation = new ScaleAnimation(0.8F, 1.0F, 0.8F,
				1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		alphaAnimation.setDuration(200L);
		alphaAnimation.startNow();
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation paramAnonymousAnimation) {
				if (listener != null) {
					listener.onEnd(view);
				}
			}

			public void onAnimationRepeat(Animation paramAnonymousAnimation) {

			}

			public void onAnimationStart(Animation paramAnonymousAnimation) {
				if (listener != null) {
					listener.onStart(view);
				}
			}

		});
		// The true argument makes the set's children share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alphaAnimation);
		view.startAnimation(animationSet);
		animationSet.start();
		return alphaAnimation;
	}

	// 产生轻微的弹动。
	public static boolean pressBounce(final View paramView) {
		// Shrinks the view to 94% and springs back to full size around its centre over 120 ms,
		// with no listener. The method always returns false.
		ScaleAnimation localScaleAnimation = new ScaleAnimation(0.94F, 1.0F,
				0.94F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		localScaleAnimation.setDuration(120L);
		localScaleAnimation.startNow();
		AnimationSet localAnimationSet = new AnimationSet(true);
		localAnimationSet.addAnimation(localScaleAnimation);
		paramView.startAnimation(localAnimationSet);
		localAnimationSet.start();
		return false;
	}

	/**
	 * 快速渐隐
	 */
	public static boolean fadeOutQuick(final View view,
			final AnimListener listener) {
		// Same as fadeOutWithDuration with a fixed 200 ms.
		return fadeOutWithDuration(view, 200L, listener);
	}

	/**
	 * 
	 * @param duration
	 *            动画时间
	 */
	public static boolean fadeOutWithDuration(final View view, long duration,
			final AnimListener listener) {
		// Fades alpha from 1 to 0. Neither this animation nor the set has fillAfter, so the view
		// is drawn opaque again once it ends; callers wanting it hidden must change visibility
		// themselves, for example in onEnd.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		alphaAnimation.setDuration(duration);
		alphaAnimation.startNow();
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation paramAnonymousAnimation) {
				if (listener != null) {
					listener.onEnd(view);
				}
			}

			public void onAnimationRepeat(Animation paramAnonymousAnimation) {

			}

			public void onAnimationStart(Animation paramAnonymousAnimation) {
				if (listener != null) {
					listener.onStart(view);
				}
			}

		});
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alphaAnimation);
		view.startAnimation(animationSet);
		animationSet.start();
		return false;
	}

	/**
	 * 快速渐显
	 */
	public static boolean fadeInQuick(final View view,
			final AnimListener listener) {
		// Same as fadeInWithDuration with a fixed 200 ms.
		return fadeInWithDuration(view, 200L, listener);
	}

	/**
	 * 
	 * @param duration
	 *            动画时间
	 */
	public static boolean fadeInWithDuration(final View view, long duration,
			final AnimListener listener) {
		// Fades alpha from 0 to 1 and forwards start and end to the optional listener. Like the
		// fade-out, it always returns false.
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		localAlphaAnimation.setDuration(duration);
		localAlphaAnimation.startNow();
		localAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation paramAnonymousAnimation) {
				if (listener != null) {
					listener.onEnd(view);
				}
			}

			public void onAnimationRepeat(Animation paramAnonymousAnimation) {

			}

			public void onAnimationStart(Animation paramAnonymousAnimation) {
				if (listener != null) {
					listener.onStart(view);
				}
			}

		});
		AnimationSet localAnimationSet = new AnimationSet(true);
		localAnimationSet.addAnimation(localAlphaAnimation);
		view.startAnimation(localAnimationSet);
		localAnimationSet.start();
		return false;
	}

	/**
	 * 属性动画
	 */
	// 扩展高度
	public static ValueAnimator animateHeight(View view, final int fromHeight,
			final int toHeight, AnimListener listener) {
		// Equal heights return null with no listener callbacks, so callers must handle a null
		// animator.
		if (fromHeight == toHeight) {
			return null;
		}
		// Each update reads the view through this reference and returns early once it has been
		// cleared.
		final WeakReference<View> ref = new WeakReference<>(view);

		ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
		animator.setDuration(300L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (ref == null || ref.get() == null) {
					return;
				}
				// ofInt produces boxed Integer values. Example: animateHeight(v, 0, 300, l) runs
				// 300 ms; a frame with value 0 calls onStart, the frame with 300 calls onEnd, and
				// every frame calls onProgress. On the last frame, onEnd comes before the final
				// onProgress.
				int value = (Integer) animation.getAnimatedValue();
				View vref = ref.get();

				ViewGroup.LayoutParams vParams = vref.getLayoutParams();

				// The view must already have layout params (for example from its parent), because
				// they are read and changed in place, not created.
				vParams.height = value;
				vref.setLayoutParams(vParams);

				if (toHeight == value && listener != null) {
					listener.onEnd(view);
				}

				if (fromHeight == value && listener != null) {
					listener.onStart(view);
				}

				if (listener != null) {
					listener.onProgress(view, value);
				}
			}
		});

		animator.start();
		return animator;
	}

	/**
	 * 转一圈
	 *
	 * @param view
	 */
	public static void spin(View view) {
		// Pivots use integer division; before layout, width and height are 0, so the rotation
		// would turn about the top-left corner. The four-argument RotateAnimation treats the
		// pivots as absolute pixels.
		view.setPivotX(view.getWidth() / 2);
		view.setPivotY(view.getHeight() / 2);
		RotateAnimation animation = new RotateAnimation(0, 360,
				view.getPivotX(), view.getPivotY());
		animation.setDuration(300);
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}

	/**
	 * 横向移动
	 *
	 * @param view
	 * @param fromX
	 * @param toX
	 */
	public static void slideHorizontal(View view, int fromX, int toX) {
		// Offsets are pixels relative to the view's laid-out position. fillAfter keeps it drawn at
		// toX, while its layout position and touch area stay where they were.
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}

	/**
	 * 不断旋转
	 *
	 * @param view
	 */
	public static RotateAnimation spinRepeatedly(View view, long duration,
			boolean cycleForever) {
		view.setPivotX(view.getWidth() / 2);
		view.setPivotY(view.getHeight() / 2);
		RotateAnimation animation = new RotateAnimation(0, 360,
				view.getPivotX(), view.getPivotY());
		animation.setDuration(duration);
		// A repeat count of INFINITE loops until cancelled; 0 plays a single turn. fillAfter holds
		// the final angle.
		animation.setRepeatCount(cycleForever ? ValueAnimator.INFINITE : 0);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
		return animation;
	}

	/**
	 * 结束后有减速效果结束旋转
	 *
	 * @param view
	 */
	public static void decelerateSpin(final View view) {
		// Does nothing unless the view's current animation is a RotateAnimation. Any listener
		// already on that animation is replaced.
		if (view.getAnimation() != null
				&& view.getAnimation() instanceof RotateAnimation) {
			((RotateAnimation) view.getAnimation())
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							// At the next repeat boundary, the loop is cancelled and one more 0 to
							// 360 turn with the same duration starts with a decelerating
							// interpolator, so the spin slows to a stop. A non-repeating rotation
							// never reaches this callback, so it is left unchanged.
							animation.cancel();
							spinRepeatedly(view, animation.getDuration(),
									false).setInterpolator(
									new DecelerateInterpolator());
						}

						@Override
						public void onAnimationStart(Animation animation) {

						}
					});
		}
	}
}
