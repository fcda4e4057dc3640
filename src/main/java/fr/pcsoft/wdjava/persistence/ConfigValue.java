package fr.pcsoft.wdjava.persistence;

public class ConfigValue
{
	/**
	 * Le nom de la variable
	 */
	private String name="";
	
	/**
	 * Les flags de la variable.
	 */
	private int flags=0;

	/**
	 * La position de la variable.
	 */
	private long offset=0;
	
	/**
	 * La valeur courante.
	 */
	private String value="0";
	
	/**
	 * Fournit la valeur courante de la variable sous forme de texte.
	 * @return la valeur courante
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Fournit la position de la variable.
	 * @return la position de la variable
	 */
	public long getOffset()
	{
		return offset;
	}
	
	/**
	 * Défini la valeur courante de la variable.
	 * @param dst La valeur courante de la variable.
	 */
	public void setValue(String dst)
	{
		value=dst;
	}
	
	/**
	 * Défini le nom de la variable
	 * @param aName Le nom de la variable
	 */
	public void setName(String aName)
	{
		this.name=aName;
	}
	
	/**
	 * Défini les flags de la variable.
	 * @param aFlags Les flags de la variable.
	 */
	public void setFlags(int aFlags)
	{
		this.flags=aFlags;
	}
	
	/**
	 * Défini la position de la variable.
	 * @param aOffset La nouvelle position de la variable.
	 */
	public void setOffset(long aOffset)
	{
		this.offset=aOffset;
	}
	
	/**
	 * Vide la variable.
	 */
	public void clear()
	{
		this.name=null;
		this.value=null;
	}
	
	/**
	 * Fournit les flags de la variable.
	 * @return Les flags de la variable.
	 */
	public int getFlags()
	{
		return flags;
	}

	/**
	 * Fournit le nom de la variable
	 * @return le nom de la variable
	 */
	public String getName()
	{
		return name;
	}
}
