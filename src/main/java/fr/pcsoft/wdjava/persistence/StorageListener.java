/*
 * Application listener that writes an XmlStorage's document when the application shuts down, so
 * pending XML content is written without an explicit flush.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.application.ApplicationListener;

/**
 * Écrit le document XML de persistance à l'arrêt de l'application.
 */
public class StorageListener extends ApplicationListener
{
	private final XmlStorage storage;

	public StorageListener(XmlStorage storage)
	{
		this.storage = storage;
	}

	@Override
	public void onShutdown()
	{
		storage.writeDocument();
	}
}
