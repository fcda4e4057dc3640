package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.application.ApplicationListener;

/**
 * Écouteur de l'application qui ferme toutes les connexions du
 * {@link ConnectionRegistry}.
 */
final class ShutdownHook extends ApplicationListener {
	@Override
	public void closeConnections() {
		ConnectionRegistry.closeAll();
	}
}
