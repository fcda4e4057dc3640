package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core.types.collection</code>.
 * </p>
 * <p>
 * Collection d'éléments WL accessibles par position.
 * </p>
 */
public interface IWDCollection
{
	/**
	 * @return le nombre d'éléments.
	 */
	public long getCount();

	/**
	 * @param pIndice position de l'élément, à partir de 0.
	 * @return l'élément, ou null si la position est hors de la collection.
	 */
	public WDObjet getElementAt(long pIndice);
}
