/*
 * Holds an item's index, selection state and stored value. setIndex sets the index and selection
 * together, and until it is called they stay -1 and false.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Élément d'un champ lié à une source de données : sa place dans le champ, son état de sélection et la valeur
 * mémorisée qui lui correspond dans la source.
 */
public class BindingItem
{
	private int index = -1;
	private boolean selected = false;
	private WDObjet storedValue = null;

	/**
	 * @param nIndex indice de l'élément dans le champ
	 * @param bSelected {@code true} si l'élément est sélectionné
	 */
	public void setIndex(int nIndex, boolean bSelected)
	{
		index = nIndex;
		selected = bSelected;
	}

	public void setStoredValue(WDObjet value)
	{
		storedValue = value;
	}
}
