package fr.pcsoft.wdjava.ws.soap;

/**
 * Composant WSDL nommé avec spécializtion du message associé.
 * <p>Une référence au message d'appartenance du composant est conservée.</p> 
 */
public abstract class NamedComponent2 implements Component
{
	/**
	 * Le nom du composant.
	 */
	private String name=null;
	/**
	 * L'élément associé au composant 
	 */
	private ElementNode message=null;

	/**
	 * Précise le message d'appartenance du paramètre.
	 * @param pMessage
	 */
	final void setOwner(ElementNode pMessage)
	{
		message=pMessage;
	}
	/**
	 * Constructeur de la classe NamedComponent2.
	 * <p>Initialise le composant avec le nom fourni en paramètre.</p>
	 * 
	 * @param pName Le nom du composant.
	 */
	public NamedComponent2(String pName)
	{
		super();
		setName(pName);
	}
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.Component#release()
	 * @see	#name
	 * @see	#message
	 */
	public void release()
	{
		name=null;
		message=null;
	}
	/**
	 * Modifie le nom du composant.
	 * @param pName
	 */
	final void setName(String pName)
	{
		name=pName==null?"":pName;
	}
	public ElementNode getElement()
	{
		return message;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.Component#getRegistry()
	 * @see	#message
	 */
	@Override
	public ServiceRegistry getRegistry()
	{
		return message!=null?message.getRegistry():null;
	}
	/**
	 * Recherche le nom du composant.
	 * @return 	Le nom du composant.
	 */
	public final String getName()
	{
		return name;
	}
}
