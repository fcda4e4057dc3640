/*
 * Runnable that sets the owning animator's item height to its startHeight value.
 */
package fr.pcsoft.wdjava.ui.animation;

class Updater implements Runnable {
	final ListItemCollapseAnimator owner;
	@Override
	public void run() {
		owner.setItemHeight(owner.startHeight);
	}
	Updater(ListItemCollapseAnimator animator) {
		owner = animator;
	}
}
