package fr.pcsoft.wdjava.ui.champs.layout;

import android.graphics.Point;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

public interface LayoutHost extends ChampBase {
	void onAgencementChanged(LayoutItem oAnciennePresentation, LayoutItem nouvellePresentation, int nouveauRang);

	int getIndexAgencement();

	void getDisplaySize(Point dimTaille);

	int getAgencementComparisonFlags();

	LayoutManager getAgencementManager();
}
