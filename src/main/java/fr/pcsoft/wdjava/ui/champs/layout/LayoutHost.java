/*
 * Contract for a field hosting alternative layouts: supplies display size, comparison flags and
 * its manager, and is notified when the layout changes.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import android.graphics.Point;

import fr.pcsoft.wdjava.ui.champs.IChamp;

public interface LayoutHost extends IChamp {
	void onAgencementChanged(LayoutItem oAnciennePresentation, LayoutItem nouvellePresentation, int nouveauRang);

	int getIndexAgencement();

	void getDisplaySize(Point dimTaille);

	int getAgencementComparisonFlags();

	LayoutManager getAgencementManager();
}
