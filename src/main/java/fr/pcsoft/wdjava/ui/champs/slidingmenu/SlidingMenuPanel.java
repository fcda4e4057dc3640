/*
 * A sliding panel as its container sees it: its side, its view, whether a swipe opens it, and
 * sizing for the window area.
 */
package fr.pcsoft.wdjava.ui.champs.slidingmenu;

/**
 * A panel of a window that slides in from its left (position 0) or right (position 1) side.
 */
public interface SlidingMenuPanel {
	int getPosition();

	/** The view of the panel. */
	Object getUIComp();

	/** True if a swipe from the side of the screen opens the panel. */
	boolean isDisplayedWithGesture();

	/** Sizes the panel for a window area of w x h pixels. */
	void onLayout(int w, int h);

	void release();
}
