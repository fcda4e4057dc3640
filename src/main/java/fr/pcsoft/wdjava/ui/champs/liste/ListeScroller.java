/*
 * A ScrollingTextView tied to its list; getMaxScrollAmount returns Integer.MAX_VALUE, so that
 * amount places no cap on scrolling.
 */
package fr.pcsoft.wdjava.ui.champs.liste;

import android.content.Context;

import fr.pcsoft.wdjava.ui.utils.ScrollingTextView;

class ListeScroller extends ScrollingTextView {
	final WDListe	liste;

	ListeScroller(WDListe _liste,Context ctx) {
		super(ctx);
		liste=_liste;
	}

	@Override
	public int getMaxScrollAmount() {
		return Integer.MAX_VALUE;
	}
}
