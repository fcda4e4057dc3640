/*
 * Shared timing limits in milliseconds, the frame interval used between steps, and the repeat
 * count, duration and reset contract.
 */
package fr.pcsoft.wdjava.ui.animation;

public interface AnimationConfig {

	static final int	NO_DURATION		= 0;
	static final int	MIN_DURATION	= 20;

	static final int	MAX_DURATION	= 5000;

	static final int	DEFAULT_DURATION	= 300;

	static final int	FRAME_LIMIT		= 21;

	static final int	FRAME_INTERVAL	= 16;

	int getRepeatCount();

	int getDuration();

	public void reset();
}
