/*
 * Adds to IChamp the call that gives a field keyboard focus.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * A field that can take the focus (for keyboard navigation between the fields of a window).
 */
public interface Champ extends IChamp {
	void prendreFocus();
}
