package fr.pcsoft.wdjava.ws.soap;

/**
 * <p>Interface de composant portant un nom qualifié.</p>
 */
public interface Namespaced
{
	/**
	 * Recherche le nom du composant.
	 * 
	 * @return 	Le nom du composant.
	 */
	public String getName();
	
}
