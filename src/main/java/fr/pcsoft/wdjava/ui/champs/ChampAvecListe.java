/*
 * A list field's item count is the number of binding items held by ChampBase.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * Field whose content is a list of items (list, combo): the items are the binding items of the field.
 */
public abstract class ChampAvecListe extends ChampBase {
	/** Number of items of the list. */
	public int getItemCount() {
		return getModelItemCount();
	}
}
