package fr.pcsoft.wdjava.ws.soap;

/**
 * Interface de composant WSDL.
 * <p>Décrit le comportement attendu par un composant WSDL (opération, service...).</p>
 */
public interface Component
{
	/**
	 * Recherche le contexte d'exploitation du composant WSDL (racine du document WSDL).
	 * 
	 * @return Une instance de la classe ServiceRegistry. Cette dernière contient la racine du document WSDL.
	 */
	public ServiceRegistry getRegistry();
	/**
	 * Méthode invoquée pour informer le composant qu'il doit libérer ses ressources.
	 * <p>Ce dernier doit coordonner sa libération avec les composants qui lui sont liés dans le modèle WSDL.</p>
	 */
	public void release();

}
