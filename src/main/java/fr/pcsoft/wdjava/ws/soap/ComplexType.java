package fr.pcsoft.wdjava.ws.soap;

/**
 * <p>Description d'un type complexe.</p>
 * 
 * @see	Namespaced #getName()
 */
public class ComplexType extends NamedComponent implements Namespaced
{
	/**
	 * Constructeur par défaut de la classe ComplexType.
	 * <p>Initialise le nom du type complexe à la chaine de caractères vide ("").</p>
	 * 
	 */
	public ComplexType()
	{
		this("");
	}
	/**
	 * Constucteur de la classe ComplexType.
	 * <p>Initialise le nom du type complexe avec le paramètre indiqué.</p>
	 * 
	 * @param pName Le nom du type complexe.
	 * 
	 */
	public ComplexType(String pName)
	{
		super(pName);
	}
}
