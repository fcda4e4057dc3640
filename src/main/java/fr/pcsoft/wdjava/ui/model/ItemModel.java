package fr.pcsoft.wdjava.ui.model;

/**
 * Modèle des éléments d'un champ liste : il est prévenu quand des éléments sont déplacés ou marqués.
 */
public interface ItemModel
{
	/**
	 * Des éléments ont été déplacés dans le champ.
	 *
	 * @param pIndex indice du premier élément déplacé
	 * @param nbTo nombre de positions du déplacement
	 */
	public void onItemsMoved(int pIndex, int nbTo);

	/**
	 * Marque (ou démarque) un élément.
	 *
	 * @param pIndex indice de l'élément
	 * @param pValue {@code true} pour le marquer
	 */
	public void setItemFlag(int pIndex, boolean pValue);
}
