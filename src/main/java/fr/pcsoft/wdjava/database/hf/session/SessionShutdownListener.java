/*
 * Closes all managed sessions when the application shuts down; SessionManager registers it once
 * when it loads.
 */
package fr.pcsoft.wdjava.database.hf.session;

import fr.pcsoft.wdjava.core.application.ApplicationListener;

final class SessionShutdownListener extends ApplicationListener {

	@Override
	public void onShutdown() {
		SessionManager.closeAllSessions();
	}

}
