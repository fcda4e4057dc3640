/*
 * Callback interface whose three methods each receive the WindowTemplate that was closed,
 * activated or deactivated.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Told when a window closes, comes to the front (activated) or leaves it (deactivated).
 */
public interface WindowListener {
	void onWindowClosed(WindowTemplate window);

	void onWindowActivated(WindowTemplate window);

	void onWindowDeactivated(WindowTemplate window);
}
