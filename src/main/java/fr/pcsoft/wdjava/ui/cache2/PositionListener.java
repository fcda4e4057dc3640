/*
 * Receives the absolute slot position of a canvas whose image finished loading.
 */
package fr.pcsoft.wdjava.ui.cache2;

public interface PositionListener {
	void onPositionReady(int position);
}
