/*
 * Records which view indices of a list are selected in a BitSet, along with the selection mode
 * that decides how a new selection affects the earlier ones.
 */
package fr.pcsoft.wdjava.ui.champs.liste;

import java.util.BitSet;

/**
 * Selected rows of a list (view indices) and the selection mode: 0 none, 1 single, 3 and 4 multiple (the rows
 * show their selection), 99 touch feedback only (the row shows the selection while pressed).
 */
final class ListeSelection {
	private int mode;
	private final BitSet selection = new BitSet();

	ListeSelection(int mode) {
		this.mode = mode;
	}

	int getSelectionMode() {
		return mode;
	}

	boolean isSelected(int indiceVue) {
		// A negative index returns false here instead of reaching BitSet.get, which throws on
		// negative indices.
		return indiceVue >= 0 && selection.get(indiceVue);
	}

	void select(int indiceVue, boolean selectionne) {
		// In single mode, selecting a row first clears all others. Selecting 2 then 5 leaves only
		// 5, while in mode 3 both stay selected. Unselecting never clears the other rows.
		if (mode == 1 && selectionne) {
			selection.clear();
		}
		selection.set(indiceVue, selectionne);
	}
}
