package fr.pcsoft.wdjava.ws.soap;

/**
 * <p>Description d'un type simple.</p>
 * 
 * @see		Named #getName()
 */
public class SimpleType extends NamedComponent implements Named
{
	/**
	 * Constructeur de la classe SimpleType.
	 * <p>Initialise le nom du type simple à la chaine de caractères vide ("").</p>
	 * 
	 */
	public SimpleType()
	{
		this("");
	}
	/**
	 * Constucteur de la classe SimpleType.
	 * <p>Initialise le nom du type simple avec le paramètre indiqué.</p>
	 * 
	 * @param pName Le nom du type simple.
	 * 
	 */
	public SimpleType(String pName)
	{
		super(pName);
	}


}
