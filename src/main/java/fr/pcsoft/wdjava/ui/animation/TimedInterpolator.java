/*
 * Runs a frame loop on the main-thread handler: start posts this Runnable after a delay, and each
 * run divides the elapsed time by the duration, passes it through the linear interpolation to
 * onStep and reposts every 16 ms while onStep returns true and the fraction stays below 1. A
 * non-zero startTime marks the loop as running; stop, the end of the duration or a false from
 * onStep reset it.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import fr.pcsoft.wdjava.thread.MainThread;

public abstract class TimedInterpolator extends LinearInterpolator implements
		Runnable {
	private long		startTime		= 0;

	private int			duration		= 0;

	private int			pendingDelay	= 0;

	private Handler		handler			= null;

	public TimedInterpolator(final int duration) {
		super();
		handler = MainThread.getHandler();
		setDuration(duration);
	}

	public TimedInterpolator() {
		this(AnimationConfig.DEFAULT_DURATION);
	}

	public void release() {
		stop();
		handler = null;
	}

	public final void stop() {
		if (!isRunning()) {
			return;
		}
		handler.removeCallbacks(this);
		reset();
	}

	protected void reset() {
		startTime = 0;
		pendingDelay = 0;
	}

	public final void setDuration(final int duration) {
		if (isRunning()) {
			stop();
		}
		this.duration = AnimationSettings.clampDuration(duration);
	}

	public final boolean isRunning() {
		return startTime > 0;
	}

	/**
	 * Zero is the only duration clampDuration keeps below 20; with it the ratio is infinite or
	 * NaN, so the first run() only resets.
	 */
	public final boolean hasDuration() {
		return duration > 0;
	}

	/**
	 * A call while running only stores the delay; a positive value then makes the next run()
	 * restart the clock.
	 */
	public final void start(final int delay) {
		pendingDelay = delay;
		if (isRunning()) {
			return;
		}
		onStart();
		startTime = SystemClock.uptimeMillis();
		handler.postDelayed(this, pendingDelay);
	}

	protected void onStart() {
	}

	protected abstract boolean onStep(float elapsedTime);

	@Override
	public void run() {

		// after an initial delay the clock is restarted one frame (16 ms) back
		if (pendingDelay > 0) {
			startTime = SystemClock.uptimeMillis() - AnimationConfig.FRAME_INTERVAL;
			pendingDelay = 0;
		}
		final float timeSincestart = (SystemClock.uptimeMillis() - startTime);
		// Example: duration 300 with 150 ms elapsed gives 0.5; onStep never receives 1, since the
		// final tick only resets.
		final float interpolatedTime = getInterpolation(timeSincestart
		    / duration);
		if (interpolatedTime < 1.0) {
			if (onStep(interpolatedTime)) {
				handler.postDelayed(this, AnimationConfig.FRAME_INTERVAL);
			} else {
				reset();
			}
		} else {
			reset();
		}

	}

	public final int getDuration() {
		return duration;
	}

}
