package fr.pcsoft.wdjava.ws.soap;

/**
 * Interface de gestion d'objets libérables.
 */
public interface Disposable
{
	/**
	 * Invoquée pour informer le composant qu'il doit libérer ses ressources.
	 */
	public void release();
}
