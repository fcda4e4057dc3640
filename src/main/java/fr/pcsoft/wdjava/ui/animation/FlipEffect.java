/*
 * Owns one FlipAnimation for a target view and serves as its linear interpolator. showDrawable
 * stores the drawable to reveal and starts the flip; the flags field, read by FlipAnimation on
 * every frame, selects the rotation axes and direction. After clear, showDrawable starts nothing,
 * and cancelAnimation, isAnimating and setAnimationListener see no animation.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class FlipEffect extends LinearInterpolator {

	private Animation	flipAnimation;

	protected void onReset() {

	}

	private static final int	FLAG_ROTATE_X	= 0x1;

	private static final int	FLAG_ROTATE_Y	= 0x2;

	private static final int	FLAG_ROTATE_Z	= 0x4;

	private static final int	FLAG_REVERSE	= 0x8;

	int							flags			= 0;

	Drawable					drawable;

	View						view			= null;

	public FlipEffect( final int duration, View target ) {
		super();
		view = target;
		flipAnimation = new FlipAnimation(this);
		// Durations below 10 ms are raised to 10; setFlipDuration applies no such floor.
		flipAnimation.setDuration(Math.max(10, duration));
		flipAnimation.setInterpolator(this);
		// Starts as a Y-axis flip in the normal direction.
		flags = FLAG_ROTATE_Y;
	}

	public final void showDrawable( Drawable b ) {
		drawable = b;
		if (view != null) {

			view.startAnimation(flipAnimation);
		}
	}

	public void cancelAnimation() {
		if (flipAnimation != null) {
			flipAnimation.cancel();
		}
	}

	public void clear() {
		drawable = null;
		flipAnimation = null;
		view = null;
	}

	public final boolean isAnimating() {
		return flipAnimation != null && flipAnimation.hasStarted() && !flipAnimation.hasEnded();
	}

	public final void setReverse( boolean b ) {
		if (b) {
			flags |= FLAG_REVERSE;
		} else {
			flags &= ~FLAG_REVERSE;
		}
	}

	public final void setAnimationListener(
	                                        final Animation.AnimationListener a ) {
		if (flipAnimation != null) {
			flipAnimation.setAnimationListener(a);
		}
	}

	public final void setFlipDuration( final int duration ) {
		flipAnimation.setDuration(duration);
	}
}
