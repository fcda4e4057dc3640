/*
 * Shutdown hook built as a chain: onShutdown calls onRelease, then onTerminate, releaseTts, clear
 * and closeConnections, which does nothing. An override that skips super ends the chain there.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Écouteur de la fin de l'application, enregistré par AppContext.addListener et appelé une fois à l'arrêt.
 * Les sous-classes redéfinissent l'un des noms du crochet : chacun passe au suivant, AppContext appelle onShutdown().
 */
public abstract class ApplicationListener
{
	public void onShutdown()
	{
		onRelease();
	}

	public void onRelease()
	{
		onTerminate();
	}

	public void onTerminate()
	{
		releaseTts();
	}

	public void releaseTts()
	{
		clear();
	}

	public void clear()
	{
		closeConnections();
	}

	public void closeConnections()
	{
	}
}
