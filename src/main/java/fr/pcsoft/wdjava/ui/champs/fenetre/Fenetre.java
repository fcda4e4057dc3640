/*
 * Declares a window's focus navigation: WDFenetre walks its field list for both directions and
 * returns null when no field qualifies.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import fr.pcsoft.wdjava.ui.Conteneur;
import fr.pcsoft.wdjava.ui.champs.Champ;

/**
 * A window as the focus navigation sees it: the fields before and after the one that has the focus.
 */
public interface Fenetre extends Conteneur {
	Champ getChampNavigablePrecedent();

	Champ getChampNavigableSuivant();
}
