package fr.pcsoft.wdjava.ws.soap;

/**
 * <p>Description du port client liéà un Web Services.</p>
 * @see	Binding2
 */

public class Port implements Component
{
	/**
	 * Instance web associée au port.
	 */
	private Binding2 binding=null;
	/**
	 * Nom du port.
	 */
	private String name="";
	/**
	 * Adresse du port.
	 */
	private String address="";
	
	/**
	 * Constructeur de la classe Port.
	 * <p>Initialise le port avec le nom fourni en paramètre.</p>
	 * 
	 * @param pName Le nom du port.
	 */
	public Port(String pName)
	{
		name=pName==null?"":pName;
	}

	public final String getAddress()
	{
		return address;
	}
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.Component#getRegistry()
	 * @see	#binding
	 */
	public ServiceRegistry getRegistry()
	{
		return binding!=null?binding.getRegistry():null;
	}

	/**
	 * Recherche le nom du port.
	 * 
	 * @return Le nom du port.
	 * 
	 * @see #name
	 */
	public final String getName()
	{
		return name;
	}
	/**
	 * Modifie l'instance web associée au port.
	 * @param pBinding Une instance de classe Binding2.
	 */
	final void setBinding(Binding2 pBinding)
	{
		binding=pBinding;
	}
	/**
	 * Recherche l'instance associée au port.
	 * 
	 * @return Instance de liéage associée au port.
	 * @see	#binding
	 */
	public final Binding2 getBinding()
	{
		return binding;
	}
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ws.soap.Component#release()
	 * @see #binding
	 * @see #name
	 */
	public void release()
	{
		binding=null;
		name=null;
	}
	/**
	 * Modifie l'adresse du service web associé au port.
	 * 
	 * @param pAddress L'adresse du service web associé au port.
	 * 
	 * @see	#address Adresse web du service web.
	 * 
	 */
	final void setAddress(String pAddress)
	{
		address=pAddress;
	}
}
