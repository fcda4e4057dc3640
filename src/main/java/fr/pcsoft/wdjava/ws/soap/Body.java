package fr.pcsoft.wdjava.ws.soap;

/**
 * <p>Description du corps du message SOAP associé à une instance web.</p>
 */
public class Body extends NamedComponent2 implements Namespaced
{
	/**
	 * Constructeur par défaut de la classe Body.
	 * <p>Intialise simplement le nom du corps à la chaine de caractères vide ("").</p>
	 * 
	 */
	public Body()
	{
		this("");
	}
	/**
	 * Constructeur de la classe Body.
	 * <p>Initialise le nom du corps avec le paramètre.</p>
	 * 
	 * @param pName Nom du corps WSDL.
	 */
	public Body(String pName)
	{
		super(pName);
	}
}
