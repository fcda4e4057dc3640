/*
 * Name and size unit shared by every field and window.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * What any field or window answers: its name and the unit its sizes are given in (a TypedValue COMPLEX_UNIT_*).
 */
public interface IChamp {
	String getName();

	int getDisplayUnit();
}
