/*
 * Reports whether an animation was cancelled and the position it is bound to.
 */
package fr.pcsoft.wdjava.ui.animation;

public interface AnimationHandle {
	public boolean isCancelled();

	public int getPosition();
}
