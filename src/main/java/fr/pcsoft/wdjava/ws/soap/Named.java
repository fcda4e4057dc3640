package fr.pcsoft.wdjava.ws.soap;

/**
 * <p>Interface de composant portant un nom simple.</p>
 */
public interface Named
{
	/**
	 * Recherche le nom du composant.
	 * 
	 * @return 	Le nom du composant.
	 */
	public String getName();
	
}
