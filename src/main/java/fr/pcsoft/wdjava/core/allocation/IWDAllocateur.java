package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core.allocation</code>.
 * </p>
 * <p>
 * Allocateur des éléments d'un tableau WL : crée les nouvelles instances et décrit leur type.
 * </p>
 */
public interface IWDAllocateur
{
	/**
	 * @return la classe des éléments.
	 */
	public Class getClasseWD();

	/**
	 * @return une nouvelle instance d'élément.
	 */
	public WDObjet creerInstance();

	/**
	 * @return le code du type WL des éléments.
	 */
	public int getTypeWL();

	/**
	 * @return vrai si les éléments sont alloués dynamiquement (un élément peut être Null).
	 */
	public boolean isDynamique();
}
