package fr.pcsoft.wdjava.core;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Code appelable avec des paramètres WL : procédure WL, procédure de rappel.
 * </p>
 */
public interface Callback
{
	/**
	 * Exécute l'appel.
	 * 
	 * @param pParametres paramètres WL de l'appel.
	 * @return la valeur renvoyée, ou null.
	 */
	public WDObjet execute(WDObjet[] pParametres);
}
