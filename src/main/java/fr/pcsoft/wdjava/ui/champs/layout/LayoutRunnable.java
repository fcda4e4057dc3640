/*
 * Deferred task that calls appelPCode with 264 on its layout manager's host, treated as a
 * container.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import fr.pcsoft.wdjava.ui.champs.ChampContainer;

class LayoutRunnable implements Runnable {
	final LayoutManager manager;

	LayoutRunnable(LayoutManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		((ChampContainer) this.manager.host).appelPCode(264);
	}
}
