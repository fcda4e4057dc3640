/*
 * Holds a repeat count and a duration fixed at construction; a zero duration is replaced by the
 * 300 ms default before clamping.
 */
package fr.pcsoft.wdjava.ui.animation;

public class AnimationSettings implements AnimationConfig {
	private int	duration	= DEFAULT_DURATION;

	private int	repeatCount	= 0;

	public AnimationSettings( final int repeatCount, final int duration ) {
		super();
		this.duration = clampDuration( (duration == NO_DURATION) ? DEFAULT_DURATION
		        : duration);
		this.repeatCount = repeatCount;

	}

	@Override
	public int getRepeatCount() {
		return repeatCount;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	/**
	 * Zero is returned unchanged; other values are bounded to 20..5000, so 5 gives 20, -5 gives 20
	 * and 9000 gives 5000.
	 */
	public static final int clampDuration( final int value ) {
		if (value == NO_DURATION) {
			return value;
		} else if (value < MIN_DURATION) {
			return MIN_DURATION;
		} else if (value > MAX_DURATION) {
			return MAX_DURATION;
		}
		return value;
	}

	@Override
	public void reset() {
	}

}
