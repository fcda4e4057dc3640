package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.xml.QName;

/**
 * Composant WSDL par défaut.
 * <p>Définit le nom XML du composant et son lien avec la définition WSDL parente.</p>
 *
 * @see	Component#getRegistry()
 * @see	Component#release()
 */
public abstract class WsdlComponent implements Component
{
	/**
	 * Référence vers la définition WSDL parente.
	 */
	private Resolver definitions=null;
	/**
	 * Instance de classe QName représentant le nom XML du noeud (cf. notion de Namespace XML).
	 */
	private QName xmlNode=null;
	/**
	 * Indique un composant créé par une référence, avant sa déclaration.
	 */
	private boolean resolved=false;

	final void setResolved(boolean pResolved)
	{
		resolved=pResolved;
	}

	public final QName getXmlNode()
	{
		return xmlNode;
	}
	/**
	 * Recherche le contexte d'exploitation du composant WSDL (racine du document WSDL).
	 * 
	 * @return Une instance de la classe ServiceRegistry. Cette dernière contient la racine du document WSDL.
	 */
	public ServiceRegistry getRegistry()
	{
		return definitions.getRegistry();
	}
	/**
	 * Modifie la référence vers la définition WSDL parente.
	 * 
	 * @param pDefinitions La définition WSDL à laquelle doit être lié le composant WSDL.
	 */
	final void setDefinitions(Resolver pDefinitions)
	{
		definitions=pDefinitions;
	}
	/**
	 * Constructeur de la classe WsdlComponent.
	 * <p>Initalise le composant WSDL avec le nom fourni en paramètre.</p>
	 * 
	 * @param pXmlNode L'instance de QName représentant le nom XML du composant à créer.
	 */
	public WsdlComponent(QName pXmlNode)
	{
		super();
		xmlNode=pXmlNode;
	}

	/**
	 * Recherche la définition WSDL parente.
	 * 
	 * @return L'instance de la définition WSDL parente.
	 */
	public Resolver getDefinitions()
	{
		return definitions;
	}

	/**
	 * Invoquée pour informer le composant qu'il doit libérer ses ressources.
	 * <p>Ce dernier doit coordonner sa libération avec les composants qui lui sont liés dans le modèle WSDL.</p>
	 */
	public void release()
	{
		definitions=null;
		xmlNode=null;
	}
}
