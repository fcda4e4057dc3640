/*
 * Scrolls an AdapterView-based list to a row and asks the list to redraw from its items.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.view.View;
import android.widget.AdapterView;

/**
 * List field: its rows can be brought into view and shown again from its items.
 */
public abstract class ChampListe extends ChampAvecListe {
	/**
	 * Brings the row (1 = first) to the top of the list.
	 *
	 * @return the row now shown first (1 = first), 0 for an empty list
	 */
	public int getPosition(int ligne) {
		View vue = getCompPrincipal();
		// Clamps to the item range: with 5 items, row 9 gives index 4 and row 0 gives index 0, so
		// the results are 5 and 1.
		final int indice = Math.max(0, Math.min(ligne, getItemCount()) - 1);
		if (vue instanceof AdapterView && getItemCount() > 0) {
			((AdapterView<?>) vue).setSelection(indice);
		}
		return getItemCount() > 0 ? indice + 1 : 0;
	}

	/**
	 * Shows the list again from its items.
	 *
	 * @param mode 1 to show it again from its current position
	 */
	public void listeAffiche(int mode) {
		invalidateDrawCache();
		notifyDataSetChanged();
	}
}
