package fr.pcsoft.wdjava.ui.binding;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.path.ObjectPath;
import fr.pcsoft.wdjava.ui.model.ItemModel;

/**
 * Permet de realiser la liaison entre un composant et une source de donnees.
 */
public interface ItemBinding<T> extends ItemModel,ObjectPath<T> {

	/**
	 * Called by the graphic components to set or unset the item selection when using one of the {@code setSelected..} methods
	 * 
	 * @param pFirst
	 *         the index of the first selected item
	 * @param pLast
	 *         the index of the last selected item
	 * @param selected
	 *         <code>true</code> to select the item; <code>false</code> to unselect it
	 */
	public void setItemSelected(int pFirst,int pLast,boolean selected);

	/**
	 * Called by the graphic components to set or unset the item range selection when using one of the {@code setSelected..} methods
	 * 
	 * @param nFirst
	 *         the index of the first selected/unselected item
	 * @param bValid
	 *         <code>true</code> to select the range; <code>false</code> to unselect it
	 * @param bSelected
	 *         indicates whether the item must be selected or not
	 */
	public void setRangeSelected(int nFirst,boolean bValid,boolean bSelected);

	/**
	 * Called by the graphic components to select all the items when using one of the {@code setSelected..} methods
	 * 
	 * @param bSelected
	 *         <code>true</code> to select all the items; <code>false</code> to unselect them
	 */
	public void setAllSelected(boolean bSelected);

	/**
	 * Deletes the record of an item, after moving by an offset from it
	 * 
	 * @param nIndex
	 *         the index of the item
	 * @param nOffset
	 *         the number of records to move from the item's record before deleting (0: the item's record)
	 * @return {@code true} if a record was deleted
	 */
	public boolean deleteItem(int nIndex, int nOffset);

	/**
	 * Retourne un boolean indiquant si le binding est en lecture a seule ou non.
	 * 
	 * @return
	 *         <code>true</code> si le binding a une source de donnees est en lecture seule, <code>false</code> sinon.
	 */
	public boolean isReadOnly();

	/**
	 * Supprime l'enregistrement d'un item.
	 * 
	 * @return
	 *         <code>true</code> si un enregistrement a ete supprime, <code>false</code> sinon.
	 */
	public boolean deleteItem(int pIndex);

	/**
	 * Retourne {@code true} si les items du model sont selectionnables
	 * 
	 * @return {@code true} si les items du model sont selectionnables
	 */
	public boolean isItemSelectable(int pIndex);

	/**
	 * @return {@code true} si le binding contient des modifications non enregistrees
	 */
	public boolean hasPendingChanges();

	/**
	 * Rafraichit l'affichage du composant si necessaire
	 */
	public void refreshDisplay();

	/**
	 * Verifie qu'une valeur est acceptable par le binding
	 * 
	 * @param pValue
	 *         valeur a verifier
	 * @return {@code true} si la valeur est acceptable, sinon {@code false}
	 */
	public boolean acceptsValue(WDObjet pValue);
}
